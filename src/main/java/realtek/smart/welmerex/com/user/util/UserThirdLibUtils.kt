/*
 * Sets up the update tool and the share SDK with debug mode off, catching any exception so startup
 * goes on.
 */
package realtek.smart.welmerex.com.user.util

import android.app.Application

import cn.jiguang.share.android.api.JShareInterface

object UserThirdLibUtils {

    fun thirdLibInit(app: Application) {
        // If AppUpdateToolUtils.init throws, the share SDK is not set up either.
        try {
            AppUpdateToolUtils.init(app)
            JShareInterface.setDebugMode(false)
            JShareInterface.init(app)
        } catch (e: Exception) {

        }
    }

}
