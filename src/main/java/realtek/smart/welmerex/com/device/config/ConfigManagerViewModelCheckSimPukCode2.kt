/*
 * Forwards any error from the SIM PUK code check, unchanged, to the callback's onError, wherever a
 * (Throwable) -> Unit is expected.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse

internal class ConfigManagerViewModelCheckSimPukCode2 (private val callback: ProductServiceCallback<SimCodeResponse?>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
