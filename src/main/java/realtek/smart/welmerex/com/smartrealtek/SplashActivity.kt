/*
 * Splash screen that gates entry into the app on the user protocol. initData asks the user
 * provider whether the protocol is accepted. On agreement it initialises third-party libraries
 * and, after a 1200 ms delay, routes to the main screen or the login screen. On refusal it closes.
 */
package realtek.smart.welmerex.com.smartrealtek

import android.content.Context
import realtek.smart.welmerex.com.base.base.feature.SupportMifonSplashActivity
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.core.base.BaseApplication

class SplashActivity : SupportMifonSplashActivity() {

    private val mAppProvider by lazy { ProviderManager.appProvider }
    private val mUserProvider by lazy { ProviderManager.userProvider }

    override fun attachBaseContext(newBase: Context?) {
        // App开始s
        BaseApplication.setKillCode()
        super.attachBaseContext(newBase)
    }

    override fun initData() {
        super.initData()
        checkUserProtocol()
    }

    private fun checkUserProtocol() {
        ProviderManager.userProvider.checkUserProtocol(this) { agree ->
            if (agree) {
                mUserProvider.thirdLibInit(application)
                // The 1200 ms wait runs after the third-party libraries have been initialised.
                delay(1200) {
                    jump()
                }
            } else {
                finish()
            }
        }
    }

    fun jump() {
        // A logged-in user goes to the main screen and then has their info loaded, and anyone else
        // goes to login. finish runs in both cases, so the splash leaves the back stack.
        if (mUserProvider.isLogin()) {
            mAppProvider.jumpToAppMain()
            mUserProvider.loadUserInfo()
        } else {
            mUserProvider.jumpToLogin()
        }
        finish()
    }

    override fun getContentLayoutId(): Int = R.layout.splash_activity
}
