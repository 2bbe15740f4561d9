/*
 * Configures guest Wi-Fi for one band when invoked: ProductRequestDataCreator maps the band string
 * and the settings bean into a request, the product service sends it, and the typed reply is
 * returned to the caller as received.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置访客wifi
internal class SetGuestWifiAction(private val band: String, private val bean: GuestWifiResponse,
                               private val service: ProductService,
                               private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Band and bean are sent together in one call to setGuestWifi; this class does not check that
     * band matches the bean.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setGuestWifi(band, bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
