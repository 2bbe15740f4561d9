/*
 * Passes any error from the web data request, unchanged, to the callback's onError.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse

internal class ConfigManagerViewModelGetWebData2(private val callback: ProductServiceCallback<WebLoginResponse>) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        callback.onError(e)
    }
}
