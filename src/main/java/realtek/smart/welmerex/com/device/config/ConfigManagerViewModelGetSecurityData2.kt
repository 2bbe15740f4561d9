/*
 * Unwraps a successful web login reply and passes its data to the success function.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse

internal class ConfigManagerViewModelGetSecurityData2(private val success: (WebLoginResponse) -> Unit) : (QuickInstallResponse<WebLoginResponse>) -> Unit {
    override fun invoke(response: QuickInstallResponse<WebLoginResponse>) {
        // A null data field throws here instead of reaching success.
        val webLoginResponse = response.data!!
        success(webLoginResponse)
    }
}
