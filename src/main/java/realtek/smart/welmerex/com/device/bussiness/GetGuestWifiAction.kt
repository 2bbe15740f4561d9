package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//获取访客wifi
internal class GetGuestWifiAction(private val band: String,
                                  private val service: ProductService,
                                  private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<GuestWifiResponse> {
    /**
     * Reads the guest network of one band; band is passed through unchecked, as in setGuestWifi.
     */
    override fun invoke(): QuickInstallResponse<GuestWifiResponse> {
        val map = ProductRequestDataCreator.getGuestWifi(band)
        val type = object : TypeToken<QuickInstallResponse<GuestWifiResponse>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
