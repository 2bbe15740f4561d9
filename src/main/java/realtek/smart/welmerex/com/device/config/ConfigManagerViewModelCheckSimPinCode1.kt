/*
 * Success handler for the SIM PIN query. It forwards the response's data to the callback.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse

internal class ConfigManagerViewModelCheckSimPinCode1(private val callback: ProductServiceCallback<SimCodeResponse?>) : Function1<QuickInstallResponse<SimCodeResponse>, Unit> {

    override fun invoke(it: QuickInstallResponse<SimCodeResponse>) {
        // data is passed without a null check; the callback accepts a nullable SimCodeResponse, so
        // an empty response reaches onSuccess as null.
        callback.onSuccess(it.data)
    }

}
