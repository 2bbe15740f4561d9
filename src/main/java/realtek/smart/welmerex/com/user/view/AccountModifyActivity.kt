/*
 * Hosts the account and password pages as two fragments in fl_container and swaps them when
 * AccountModifyViewModel.switchPage changes. Each fragment is added once under its tag, "Account"
 * or "Password". Later switches only hide and show it, so its view and input stay alive between
 * switches.
 */
package realtek.smart.welmerex.com.user.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountModifyPageType
import realtek.smart.welmerex.com.user.viewmodel.AccountModifyViewModel

class AccountModifyActivity : BaseMifonActivity() {

    private val mViewModel : AccountModifyViewModel by viewModels()

    /**
     * Reuses a fragment the FragmentManager already holds under this tag, such as one restored
     * after recreation, instead of making a second copy. The lookup first runs inside the
     * observer.
     */
    private val mAccountFragment : AccountModifyAccountFragment by lazy {
        supportFragmentManager.findFragmentByTag("Account") as? AccountModifyAccountFragment
            ?: AccountModifyAccountFragment()
    }

    private val mPasswordFragment : AccountModifyPasswordFragment by lazy {
        supportFragmentManager.findFragmentByTag("Password") as? AccountModifyPasswordFragment
            ?: AccountModifyPasswordFragment()
    }

    override fun getContentLayoutId() = R.layout.user_account_modify_activity

    override fun initData() {
        super.initData()

        mViewModel.switchPage.observe(this) {
            when(it) {
                AccountModifyPageType.Account -> {
                    val page = supportFragmentManager.findFragmentByTag("Account")
                    supportFragmentManager.beginTransaction().apply {
                        // The first Account event adds the fragment, and later ones hide the
                        // password page and show this one.
                        if (page == null) {
                            add(R.id.fl_container, mAccountFragment, "Account")
                        } else {
                            hide(mPasswordFragment)
                            show(mAccountFragment)
                        }
                    }.commit()
                }

                AccountModifyPageType.Password -> {
                    val page = supportFragmentManager.findFragmentByTag("Password")
                    supportFragmentManager.beginTransaction().apply {
                        // The account page is hidden on every Password switch, whether the
                        // password page is being added or only shown.
                        hide(mAccountFragment)
                        if (page == null) {
                            add(R.id.fl_container, mPasswordFragment, "Password")
                        } else {
                            show(mPasswordFragment)
                        }
                    }.commit()
                }

                else -> {

                }
            }
        }
    }

}
