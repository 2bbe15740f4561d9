/*
 * Serves the user module to other modules through the IUserProvider interface, registered under an
 * ARouter path for lookup. Token, names, family id, user info and the load, notice and clear calls
 * all forward to the shared UserViewModel.get() instance, so they reflect whatever it holds at
 * call time. Screens are started through the ctx() helper, not the context stored by init.
 */
package realtek.smart.welmerex.com.user.provider

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.annotation.Route

import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.base.business.IUserProvider
import realtek.smart.welmerex.com.base.business.UserRouter
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.user.model.AppVersionViewBean
import realtek.smart.welmerex.com.user.repository.file.UserSp
import realtek.smart.welmerex.com.user.util.AppUpdateToolUtils
import realtek.smart.welmerex.com.user.util.UserThirdLibUtils
import realtek.smart.welmerex.com.user.view.AccountLoginActivity
import realtek.smart.welmerex.com.user.view.AppUpdateDialog
import realtek.smart.welmerex.com.user.view.ProductsHelpManualActivity
import realtek.smart.welmerex.com.user.view.UserProtocol
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel

@Route(path = UserRouter.sUserProvider)
class UserProvider : IUserProvider {

    private var context: Context? = null

    override fun init(context: Context) {
        this.context = context
    }

    override fun checkUserProtocol(ctx: FragmentActivity, agree: (Boolean) -> Unit) =
        UserProtocol.checkUserProtocol(ctx, agree)

    override val token: String get() =
        UserViewModel.get().token

    override val username: String get() =
        UserViewModel.get().username

    override val loginName: String get() =
        UserViewModel.get().loginName

    override val familyId: Int get() =
        UserViewModel.get().familyId

    /**
     * The cast widens the view model's LiveData type to the interface type, and generic erasure
     * means it is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val userInfo: LiveData<IUserInfo?> get() =
        UserViewModel.get().userInfo as LiveData<IUserInfo?>

    override fun loadUserInfo() =
        UserViewModel.get().getUserInfo()

    override fun getUserNotice(userName: String) =
        UserViewModel.get().getUserNotice(userName)

    override fun clearUserInfo() =
        UserViewModel.get().clearUserInfo()

    /**
     * Login is judged only by a non-empty token in UserViewModel, and a null or empty token counts
     * as logged out.
     */
    override fun isLogin(): Boolean =
        !(TextUtils.isEmpty(UserViewModel.get().token))

    override fun jumpToLogin(flags: Int) {
        val intent = Intent(ctx(), AccountLoginActivity::class.java)
        // A flags value of -1 leaves the intent's default flags alone, and any other value
        // replaces them all rather than being added to them.
        if (flags != -1) {
            intent.flags = flags
        }
        ctx().startActivity(intent)
    }

    override fun thirdLibInit(app: Application) {
        UserThirdLibUtils.thirdLibInit(app)
    }

    override fun jumpToProductHelp() {
        ctx().let { it.startActivity(Intent(it, ProductsHelpManualActivity::class.java)) }
    }

    override fun checkAppUpdate(ctx: FragmentActivity) {
        DLog.d("City_Debug", "ChineseAppAboutService checkAppUpdate")
        AppUpdateToolUtils.queryAppVersion { appVersion ->
            val ignoreVersion = UserSp.ignoreAppVersion
            // Returns early only when a non-empty ignored version equals the fetched one, e.g.
            // both "2.1"; a null fetched version becomes "" and never matches, so the dialog
            // shows.
            if (!TextUtils.isEmpty(ignoreVersion) && ignoreVersion == (appVersion.version ?: "")) {
                return@queryAppVersion
            }
            AppUpdateDialog.show(AppVersionViewBean.to(appVersion), ctx)
        }
    }
}
