/*
 * ARouter path strings for the mifon activity and the app provider.
 */
package realtek.smart.welmerex.com.base.business

object AppRouter {

    const val sMifon = "/app/mifon-activity"
    const val sAppProvider = "/app/app-provider"
}
