package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.HgUpLinkResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

internal class ConfigManagerViewModelCheckRouterUpLinkStatus1(private val callback: ProductServiceCallback<HgUpLinkResponse>) : Function1<QuickInstallResponse<HgUpLinkResponse>, Unit> {
    /**
     * Applies this function to the given argument.
     *
     * @param p1 the function argument
     * @return the function result
     */
    override fun invoke(p1: QuickInstallResponse<HgUpLinkResponse>) {
        // Throws NullPointerException when the response has no data, so the callback's onSuccess
        // never receives null.
        val resp = p1.data!!
        callback.onSuccess(resp)
    }

}
