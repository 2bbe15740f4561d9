/*
 * Forwards any error from the WAN settings request, unchanged, to the callback's onError.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.WanResponse

internal class ConfigManagerViewModelGetStaticIp4(private val callback: ProductServiceCallback<WanResponse>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
