/*
 * Shows the account-change pages in a single container and switches fragments whenever switchPage
 * emits a new value. The password page can only be the first page, and the account page can only
 * replace a page that is already there.
 */
package realtek.smart.welmerex.com.user.view

import androidx.activity.viewModels

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.user.model.AccountChangePageType
import realtek.smart.welmerex.com.user.viewmodel.AccountChangeViewModel

class AccountChangeActivity : BaseMifonActivity() {

    private val mViewModel: AccountChangeViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.user_account_change_activity
    }

    override fun initData() {
        super.initData()

        mViewModel.switchPage.observe(this) {
            // Checking the container first keeps a recreated activity from putting a second
            // fragment on top of the restored one.
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
            when (it) {
                AccountChangePageType.Password -> {
                    // Password is added only to an empty container, so it never replaces the
                    // account page.
                    if (fragment == null) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.add(R.id.fl_container, AccountChangePasswordFragment())
                        fragmentTransaction.commit()
                    }
                }
                AccountChangePageType.Account -> {
                    // A replace happens only when some other fragment is showing. An empty
                    // container gets nothing, and an account page that is already showing is kept.
                    if (!(fragment == null || fragment is AccountChangeAccountFragment)) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        fragmentTransaction.replace(R.id.fl_container, AccountChangeAccountFragment())
                        fragmentTransaction.commit()
                    }
                }
            }
        }
    }

}
