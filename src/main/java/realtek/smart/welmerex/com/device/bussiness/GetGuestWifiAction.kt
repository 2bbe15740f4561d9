/*
 * Requests the guest Wi-Fi settings for one band and parses the reply as GuestWifiResponse, using
 * an inline TypeToken for the reply type. Nothing is sent until invoke, and each invoke sends a
 * fresh request.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class GetGuestWifiAction(private val band: String,
                                private val productService: ProductService,
                                private val params: ProductServiceParameter) : Function0<QuickInstallResponse<GuestWifiResponse>> {
    /**
     * Keeps whatever timeouts the shared params already carry, since none are set here.
     */
    override fun invoke(): QuickInstallResponse<GuestWifiResponse> {
        // The band string picks which guest network is asked for and is passed through without
        // checks.
        val request = ProductRequestDataCreator.getGuestWifi(band)
        return productService.execAction(false, params, request,
            object : TypeToken<QuickInstallResponse<GuestWifiResponse>>() {}.type)
    }
}
