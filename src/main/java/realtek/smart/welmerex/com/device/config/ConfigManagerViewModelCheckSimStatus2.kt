/*
 * Passes any error from the SIM status request, unchanged, to the callback's onError; nothing is
 * handled or retried here.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse

internal class ConfigManagerViewModelCheckSimStatus2 (private val callback: ProductServiceCallback<SimStatusResponse>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
