/*
 * Hosts the account reset flow in a single fragment container whose page follows the view model's
 * switchPage value. initData passes the login name from the launching intent to the view model,
 * then observes switchPage. Each branch returns early when the fragment tagged for that page is
 * already in the container.
 */
package realtek.smart.welmerex.com.user.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountResetPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountResetViewModel

class AccountResetActivity : BaseMifonActivity() {

    private val mViewModel: AccountResetViewModel by viewModels()

    /**
     * One lazily created instance is reused each time the Account page is shown.
     */
    private val mAccountFragment:AccountResetAccountFragment by lazy {
        AccountResetAccountFragment()
    }

    companion object{
        const val KEY_ACCOUNT_FROM_LOGIN = "Account"
    }

    override fun getContentLayoutId(): Int = R.layout.user_account_reset_activity

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, so inputLoginName is never null.
        mViewModel.inputLoginName = intent.getStringExtra(KEY_ACCOUNT_FROM_LOGIN)?:""
        mViewModel.switchPage.observe(this){
            // Null while the container is still empty.
            val currentTag = supportFragmentManager.findFragmentById(R.id.fl_container)?.tag
            when(it){

                AccountResetPageType.Account->{
                    if (currentTag == "Account") return@observe
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    // Added without a back stack entry, so it stays the base page.
                    beginTransaction.add(R.id.fl_container,mAccountFragment,"Account")
                    beginTransaction.commit()

                }
                AccountResetPageType.Code->{
                   if (currentTag == "Code") return@observe
                   val beginTransaction = supportFragmentManager.beginTransaction()
                   // Each visit builds a new fragment.
                   beginTransaction.replace(R.id.fl_container,AccountResetVerificationCodeFragment(),"Code")
                   // Back returns to the page this one replaced.
                   beginTransaction.addToBackStack(null)
                   beginTransaction.commit()

                }
                AccountResetPageType.Password->{
                    if (currentTag == "Password") return@observe
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    beginTransaction.replace(R.id.fl_container,AccountResetPasswordFragment(),"Password")
                    beginTransaction.addToBackStack(null)
                    beginTransaction.commit()
                    }
                else ->{}
                }
        }
    }

}
