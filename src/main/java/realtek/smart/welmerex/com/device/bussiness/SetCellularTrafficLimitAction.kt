/*
 * Callable action: invoke converts the CellularTrafficLimitRequest bean into a request map, then
 * returns productService.execAction's result, typed by the SetCellularTrafficLimitType token.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetCellularTrafficLimitAction(
    private val bean: CellularTrafficLimitRequest, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setCellularTrafficLimit(bean)
        return productService.execAction(false, params, map, SetCellularTrafficLimitType().type)
    }
}
