/*
 * Sets the green-net timers of one device. Invoking it combines that device's MAC string and the
 * timer bean into a single request map and sends it through the product service with the caller's
 * parameters. It returns the reply parsed as QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置绿网设备定时
internal class SetGreenNetDevicesTimersAction(private val deviceFormatMac: String,
                                           private val bean: GreenNetDeviceTimerResponse,
                                           private val service: ProductService,
                                           private val params: ProductServiceParameter) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The MAC string and timer bean go into one request; deviceFormatMac is passed through
     * unchanged, so callers must supply the expected format.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setGreenNetDevicesTimers(deviceFormatMac, bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
