/*
 * Pushes a green-net device list when invoked: ProductRequestDataCreator turns the bean into the
 * request map, the product service sends it with the given parameters, and its reply is parsed
 * into a generic QuickInstallData response.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置绿网设备列表
internal class SetGreenNetDevicesAction(private val bean: GreenNetDeviceResponse,
                                     private val service: ProductService,
                                     private val params: ProductServiceParameter) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The whole GreenNetDeviceResponse bean is handed to setGreenNetDeviceList, so any change to
     * it before invoke shows up in the request.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setGreenNetDeviceList(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
