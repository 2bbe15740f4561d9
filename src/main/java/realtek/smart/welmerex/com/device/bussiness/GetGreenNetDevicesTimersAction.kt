package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//获取绿网设备定时
internal class GetGreenNetDevicesTimersAction(private val deviceFormatMac: String,
                                              private val service: ProductService,
                                              private val params: ProductServiceParameter) : () -> QuickInstallResponse<GreenNetDeviceTimerResponse> {
    /**
     * deviceFormatMac is passed through unchanged, so callers must supply the expected format.
     */
    override fun invoke(): QuickInstallResponse<GreenNetDeviceTimerResponse> {
        val map = ProductRequestDataCreator.getGreenNetDevicesTimers(deviceFormatMac)
        val type = object : TypeToken<QuickInstallResponse<GreenNetDeviceTimerResponse>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
