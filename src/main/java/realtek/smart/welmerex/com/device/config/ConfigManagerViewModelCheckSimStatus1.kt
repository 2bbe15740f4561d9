/*
 * Unwraps a successful SIM status reply and hands its data to the callback's onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse

internal class ConfigManagerViewModelCheckSimStatus1 (private val callback: ProductServiceCallback<SimStatusResponse>) : (QuickInstallResponse<SimStatusResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<SimStatusResponse>) {
        // A reply whose data is null throws NullPointerException here, so onSuccess is not called
        // for it.
        val simStatusResponse = response.data!!
        callback.onSuccess(simStatusResponse)
    }
}
