/*
 * Writes mobile network settings when invoked. ProductRequestDataCreator turns the MobileNetwork
 * bean into the request body, and the product service sends it using the caller's parameters. The
 * reply is parsed with the type supplied by MobileNetworkInfoType, and exceptions from either step
 * are not caught here.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 移动网络
 * @param bean MobileNetwork
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetMobileNetworkInfoAction(private val bean: MobileNetwork,
                                       private val productService: ProductService,
                                       private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The mobile network bean becomes the request map; MobileNetworkInfoType carries the generic
     * response type for Gson.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setMobileNetwork(bean)
        // The result is returned directly with no local handling, so callers see any failure
        // status.
        return productService.execAction(false,
                params,
                dataMap,
                MobileNetworkInfoType().type)
    }
}
