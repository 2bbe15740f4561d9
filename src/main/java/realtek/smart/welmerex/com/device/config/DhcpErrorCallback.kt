/*
 * Adapts a ProductServiceCallback into a plain (Throwable) -> Unit function, so DHCP request
 * errors reach its onError unchanged.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData

class DhcpErrorCallback(private val callback: ProductServiceCallback<QuickInstallData>): (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        callback.onError(p1)
    }
}
