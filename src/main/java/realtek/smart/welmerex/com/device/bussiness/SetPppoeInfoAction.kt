/*
 * Sets the PPPoE configuration when invoked: the PppoeRequest bean becomes the request map, and
 * the product service sends it under the given parameters. The response is parsed with the type
 * from a new PppoeInfoType instance and returned to the caller.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * PPPOE上网配置信息
 * @param bean PppoeRequest
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetPppoeInfoAction(private val bean: PppoeRequest,
                               private val productService: ProductService,
                               private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The PPPoE bean is turned into the request map before sending; PppoeInfoType keeps the
     * generic response type.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setPppoeInfo(bean)
        // Returns the parsed response directly; this action does no checking of its own.
        return productService.execAction(false,
                params,
                dataMap,
                PppoeInfoType().type)
    }
}
