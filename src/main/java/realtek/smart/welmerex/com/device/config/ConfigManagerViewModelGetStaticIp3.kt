/*
 * Unwraps a successful WAN settings reply and hands its data to the callback's onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WanResponse

internal class ConfigManagerViewModelGetStaticIp3(private val callback: ProductServiceCallback<WanResponse>) : (QuickInstallResponse<WanResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<WanResponse>) {
        // Data must not be null; a null value throws NullPointerException here.
        val wanResponse = response.data!!
        callback.onSuccess(wanResponse)
    }
}
