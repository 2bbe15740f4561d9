/*
 * Applies a temporary green-net device operation on demand. The request bean is mapped by
 * ProductRequestDataCreator and sent through the product service. The reply is parsed into
 * RouterGreenNetDeviceTemporaryResponse, so callers get device-specific data back rather than the
 * plain QuickInstallData used by the sibling setting actions.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//绿网设备临时操作
internal class SetGreenNetDevicesTemporaryAction(private val bean: GreenNetDeviceTemporaryRequest,
                                              private val service: ProductService,
                                              private val params: ProductServiceParameter) : () -> QuickInstallResponse<RouterGreenNetDeviceTemporaryResponse> {
    /**
     * Unlike most actions here, the response body is parsed as
     * RouterGreenNetDeviceTemporaryResponse, so the token and return type must change together.
     */
    override fun invoke(): QuickInstallResponse<RouterGreenNetDeviceTemporaryResponse> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setGreenNetDevicesTemporary(bean)
        val type = object : TypeToken<QuickInstallResponse<RouterGreenNetDeviceTemporaryResponse>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
