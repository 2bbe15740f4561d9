/*
 * Declares the user-account service that other modules get through ARouter's IProvider lookup:
 * login state, session values, observable user info, and entry points to the login, help, protocol
 * and update flows.
 */
package realtek.smart.welmerex.com.base.business

import android.app.Application
import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.alibaba.android.arouter.facade.template.IProvider

interface IUserProvider : IProvider {

    val familyId: Int
    val loginName: String
    val token: String
    val userInfo: LiveData<IUserInfo?>
    val username: String

    /**
     * 跳转到设备帮助信息页
     */
    fun jumpToProductHelp()

    fun isLogin(): Boolean

    fun getUserNotice(userName: String)

    /**
     * The default flags start login in a new task and clear the existing task, so the current back
     * stack is dropped.
     */
    fun jumpToLogin(flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    fun clearUserInfo()

    fun loadUserInfo()

    fun checkUserProtocol(ctx: FragmentActivity, agree: ((Boolean) -> Unit))

    fun thirdLibInit(app: Application)

    fun checkAppUpdate(ctx: FragmentActivity)
}
