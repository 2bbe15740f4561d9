/*
 * Handles a failed Wi-Fi relay connect by closing the loading dialog and then showing an alert
 * with a close button, whose text depends on the error type.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelConnectWifiAround2 (private val loading: LoadingDialog): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        loading.finish()

        // For an ApiException, the alert shows the message carried in its exceptionBean when there
        // is one; exceptionBean itself may be null.
        if (e is ApiException) {
            val exceptionBean = e.exceptionBean
            // fall back to the generic title when the device sent no message
            val msg: String = exceptionBean?.msg
                ?: strRes(R.string.product_router_wifi_relay_connect_fail_dlg_title)
            MFDialogUtils.showAlertDialog(msg
                , strRes(R.string.product_router_wifi_relay_connect_fail_dlg_close))
                .show()
        } else {
            // Any other Throwable always gets the generic connect failure title.
            MFDialogUtils.showAlertDialog(strRes(R.string.product_router_wifi_relay_connect_fail_dlg_title)
                , strRes(R.string.product_router_wifi_relay_connect_fail_dlg_close))
                .show()
        }
    }
}
