/*
 * Forwards any error from the nearby Wi-Fi scan, unchanged, to the callback's onError.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse

internal class ConfigManagerViewModelScanWifiAround2 (private val callback: ProductServiceCallback<WifiAroundResponse>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
