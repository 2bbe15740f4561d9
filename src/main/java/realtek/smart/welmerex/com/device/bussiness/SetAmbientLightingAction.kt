/*
 * Callable action: invoke converts the AmbientLightingInfo bean into a request map, then returns
 * productService.execAction's result, typed by SetAmbientLightingType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetAmbientLightingAction(
    private val bean: AmbientLightingInfo, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setAmbientLighting(bean)
        return productService.execAction(false, params, map, SetAmbientLightingType().type)
    }
}
