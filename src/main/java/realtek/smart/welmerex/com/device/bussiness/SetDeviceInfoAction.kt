/*
 * Callable action: invoke converts the TopologyResponse.Device bean into a request map, then
 * returns productService.execAction's result, typed by the SetDeviceInfoType token.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetDeviceInfoAction(
    private val bean: TopologyResponse.Device, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setDeviceInfo(bean)
        return productService.execAction(false, params, map, SetDeviceInfoType().type)
    }
}
