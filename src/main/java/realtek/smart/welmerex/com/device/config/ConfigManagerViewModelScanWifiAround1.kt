/*
 * Unwraps a successful scan of nearby Wi-Fi networks and hands the result to the callback's
 * onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse

internal class ConfigManagerViewModelScanWifiAround1 (private val callback: ProductServiceCallback<WifiAroundResponse>) : (QuickInstallResponse<WifiAroundResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<WifiAroundResponse>) {
        // Null data throws NullPointerException here, so a reply without data never reaches
        // onSuccess.
        val wifiAroundResponse = response.data!!
        callback.onSuccess(wifiAroundResponse)
    }
}
