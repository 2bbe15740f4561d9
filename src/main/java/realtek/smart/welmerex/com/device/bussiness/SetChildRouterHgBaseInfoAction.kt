/*
 * Callable action: invoke builds one request map from deviceId and routerName with
 * ProductRequestDataCreator.setChildRouterHgBaseInfo, then returns productService.execAction's
 * result, typed by SetChildRouterHgBaseInfoType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetChildRouterHgBaseInfoAction(
    private val deviceId: String, private val routerName: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setChildRouterHgBaseInfo(deviceId, routerName)
        return productService.execAction(false, params, map, SetChildRouterHgBaseInfoType().type)
    }
}
