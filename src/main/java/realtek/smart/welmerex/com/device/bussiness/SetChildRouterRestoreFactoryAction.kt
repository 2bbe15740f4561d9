/*
 * Callable action: invoke builds a request map for deviceId with
 * ProductRequestDataCreator.setChildRouterRestoreFactory, then returns productService.execAction's
 * result, typed by SetChildRouterRestoreFactoryType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetChildRouterRestoreFactoryAction(
    private val deviceId: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setChildRouterRestoreFactory(deviceId)
        return productService.execAction(false, params, map, SetChildRouterRestoreFactoryType().type)
    }
}
