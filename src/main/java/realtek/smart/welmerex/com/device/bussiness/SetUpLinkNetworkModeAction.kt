/*
 * Sets the router's uplink work mode on demand: ProductRequestDataCreator maps the
 * UpLinkNetworkMode value into the request body, and the product service sends it with the
 * caller's parameters. The parsed reply comes back with the type from UpLinkNetworkModeType. The
 * mode is fixed at construction, so one instance always sends the same mode.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 设置路由器上联工作模式
 * @param mode UpLinkNetworkMode 上联工作模式
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetUpLinkNetworkModeAction(private val mode: UpLinkNetworkMode,
                                       private val productService: ProductService,
                                       private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The uplink mode is turned into the request map; UpLinkNetworkModeType supplies the generic
     * response type.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setUpLinkNetworkMode(mode)
        // The result is returned directly, so callers check whether the mode change succeeded.
        return productService.execAction(false,
                params,
                dataMap,
                UpLinkNetworkModeType().type)
    }
}
