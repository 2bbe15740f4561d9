/*
 * Adapts a ProductServiceCallback into a success function for a PPPoE QuickInstallResponse,
 * handing only the response's data payload to onSuccess.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

class PppoeSuccessCallback(private val callback: ProductServiceCallback<QuickInstallData>): (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(p1: QuickInstallResponse<QuickInstallData>) {
        // If data is null, the !! throws a NullPointerException instead of calling onSuccess.
        callback.onSuccess(p1.data!!)
    }
}
