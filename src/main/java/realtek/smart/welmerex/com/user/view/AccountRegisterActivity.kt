/*
 * Runs a multi-step account registration flow inside one container by swapping fragments as the
 * view model's switchPage value changes. initData first stores the account name passed in the
 * intent on the view model, then observes the page type. Account, Code and Password each map to
 * one fragment tagged with the enum name. The tag lets the observer tell which page is already on
 * screen.
 */
package realtek.smart.welmerex.com.user.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.AndroidBug5497Workaround
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountRegisterPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountRegisterViewModel

class AccountRegisterActivity : BaseMifonActivity() {

    companion object {
        /**
         * Intent extra key read in initData. When the extra is absent the login name becomes an
         * empty string.
         */
        const val KEY_ACCOUNT_FROM_RESET = "Account"
    }

    /**
     * Scoped to this activity, so it survives configuration changes and holds the login name and
     * the page state.
     */
    private val mViewModel by viewModels<AccountRegisterViewModel>()

    /**
     * Created once on first use, so every Account transaction adds this same fragment instance.
     */
    private val mAccountFragment by lazy { AccountRegisterAccountFragment() }

    override fun getContentLayoutId(): Int = R.layout.user_account_register_activity

    override fun initWidgets() {
        super.initWidgets()
        // Lets the layout adjust when the soft keyboard opens, so the fragments' input fields stay
        // visible.
        AndroidBug5497Workaround.assistActivity(this)
    }

    override fun initData() {
        super.initData()
        // Elvis fallback means inputLoginName is set to "" rather than null.
        mViewModel.inputLoginName = intent.getStringExtra(KEY_ACCOUNT_FROM_RESET) ?: ""
        // Each page type adds a new fragment unless that page is already shown, so a redelivered
        // value stacks nothing. Account uses add with no back stack entry, so it stays the root
        // page; Code and Password replace it and go on the back stack, so Back returns to the
        // previous step.
        mViewModel.switchPage.observe(this) { type ->
            if (supportFragmentManager.findFragmentById(R.id.fl_container)?.tag == type?.name) return@observe
            // A null type, or any value without a branch, leaves the container unchanged.
            when (type) {
                AccountRegisterPageType.Account -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(
                        R.id.fl_container,
                        mAccountFragment, AccountRegisterPageType.Account.name
                    )
                    transaction.commit()
                }
                AccountRegisterPageType.Code -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.fl_container,
                        AccountRegisterVerificationCodeFragment(),
                        AccountRegisterPageType.Code.name
                    )
                    // Null name: the entry is only popped by Back, never looked up by name.
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
                AccountRegisterPageType.Password -> {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.fl_container,
                        AccountRegisterPasswordFragment(),
                        AccountRegisterPageType.Password.name
                    )
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
                else -> {
                }
            }
        }
    }
}
