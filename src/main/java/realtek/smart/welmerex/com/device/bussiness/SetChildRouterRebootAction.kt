/*
 * Callable action: invoke builds a request map for deviceId with
 * ProductRequestDataCreator.setChildRouterReboot, then returns productService.execAction's result,
 * typed by SetChildRouterRebootType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetChildRouterRebootAction(
    private val deviceId: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setChildRouterReboot(deviceId)
        return productService.execAction(false, params, map, SetChildRouterRebootType().type)
    }
}
