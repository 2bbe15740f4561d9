/*
 * Unwraps a successful DHCP setting reply and passes its data to the callback's onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

internal class ConfigManagerViewModelSetDhcp1 (private val callback: ProductServiceCallback<QuickInstallData>) : (QuickInstallResponse<QuickInstallData>) -> Unit{
    override fun invoke(response: QuickInstallResponse<QuickInstallData>) {
        // Throws NullPointerException when data is null, and onSuccess is then skipped.
        val data = response.data!!
        callback.onSuccess(data)
    }
}
