/*
 * Error handler for the mesh status query: every failure shows the same fail text on the loading
 * dialog, and the throwable is ignored.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelCheckRouterWifiRelayStatus2(private val loading: LoadingDialog) : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        loading.showFail("请确保手机已连接到设备的Wi-Fi")
    }

}
