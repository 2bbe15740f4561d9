package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.HgUpLinkResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback

/**
 * Passes every error unchanged to the callback's onError.
 */
internal class ConfigManagerViewModelCheckRouterUpLinkStatus2(private val callback: ProductServiceCallback<HgUpLinkResponse>) : Function1<Throwable, Unit> {
    /**
     * Applies this function to the given argument.
     *
     * @param p1 the function argument
     * @return the function result
     */
    override fun invoke(p1: Throwable) {
        callback.onError(p1)
    }

}
