/*
 * Unwraps a successful PPPoE settings reply and passes its data to the callback's onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

internal class ConfigManagerViewModelGetPppoe1 (private val callback: ProductServiceCallback<PppoeResponse>) : (QuickInstallResponse<PppoeResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<PppoeResponse>) {
        // Throws NullPointerException when the reply carries no data, and onSuccess is then
        // skipped.
        val pppoeResponse = response.data!!
        callback.onSuccess(pppoeResponse)
    }
}
