/*
 * Callable action: invoke builds a request map from serverType and enable with
 * ProductRequestDataCreator.setDhcpServer, then returns productService.execAction's result, typed
 * by SetDhcpServerType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class SetDhcpServerAction(
    private val serverType: String, private val enable: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map = ProductRequestDataCreator.setDhcpServer(serverType, enable)
        return productService.execAction(false, params, map, SetDhcpServerType().type)
    }
}
