/*
 * Error handler for the SIM PIN query: it passes the throwable to callback.onError unchanged, with
 * no retry and no message mapping.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse

internal class ConfigManagerViewModelCheckSimPinCode2(private val callback: ProductServiceCallback<SimCodeResponse?>) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        callback.onError(it)
    }

}
