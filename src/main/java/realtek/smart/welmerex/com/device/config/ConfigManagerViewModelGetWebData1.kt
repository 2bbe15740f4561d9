/*
 * Unwraps a successful web login data reply and passes its data to the callback's onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse

internal class ConfigManagerViewModelGetWebData1(private val callback: ProductServiceCallback<WebLoginResponse>) : (QuickInstallResponse<WebLoginResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<WebLoginResponse>) {
        // A reply with null data throws NullPointerException, and onSuccess is not called.
        val webLoginResponse = response.data!!
        callback.onSuccess(webLoginResponse)
    }
}
