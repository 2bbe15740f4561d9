/*
 * Implements IAppProvider under an ARouter route path, so other modules can start the splash or
 * main activity without a direct dependency. Both jumps build their Intent from the context
 * returned by ctx().
 */
package realtek.smart.welmerex.com.smartrealtek.provider

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import realtek.smart.welmerex.com.base.business.AppRouter
import realtek.smart.welmerex.com.base.business.IAppProvider
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.smartrealtek.MifonActivity
import realtek.smart.welmerex.com.smartrealtek.SplashActivity

@Route(path = AppRouter.sAppProvider)
class AppProvider : IAppProvider {

    /**
     * Holds the context given to init and stays null until init is called.
     */
    private var context: Context? = null

    override fun init(context: Context) {
        this.context = context
    }

    override fun jumpToSplash() {
        val intent = Intent(ctx(), SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the existing activity stack, so the splash
        // becomes the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ctx().startActivity(intent)
    }

    override fun jumpToAppMain() {
        val appContext = ctx()
        appContext.startActivity(Intent(appContext, MifonActivity::class.java))
    }

    override fun checkAppUpdate() {
    }
}
