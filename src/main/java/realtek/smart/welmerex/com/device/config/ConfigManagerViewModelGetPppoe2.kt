/*
 * Forwards any error from the PPPoE settings request, unchanged, to the callback's onError without
 * handling it here.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback

internal class ConfigManagerViewModelGetPppoe2(private val callback: ProductServiceCallback<PppoeResponse>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
