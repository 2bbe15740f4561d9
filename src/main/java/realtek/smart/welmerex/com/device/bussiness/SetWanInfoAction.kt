/*
 * Writes the WAN port configuration with its own timeouts. Invoking it first sets the socket and
 * remote timeouts on the caller's parameter object. It then maps the WanConfigRequest bean into
 * the request and sends it through the product service with those same parameters, returning the
 * reply parsed with WanInfoType's type.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * wan口信息
 * @param params ProductServiceParameter 产品服务参数
 * @param bean WanConfigRequest
 * @property productService ProductService 产品服务
 */
internal class SetWanInfoAction(private val params: ProductServiceParameter,
                             private val bean: WanConfigRequest,
                             private val productService: ProductService
)
    : () -> QuickInstallResponse<QuickInstallData> {
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // 超时处理 soTimeout为20秒,remoteTimeout为30秒
        params.soTimeout = ProductService.DEFAULT_WAN_INFO_TIMEOUT
        // These values stay on the shared params object after this call, so later calls using it
        // keep 20000/30000.
        params.remoteTimeout = 30 * 1000

        // The timeouts above are set before this point because execAction reads them from params.
        val dataMap = ProductRequestDataCreator.setWanInfo(bean)
        return productService.execAction(false,
                params,
                dataMap,
                WanInfoType().type)
    }
}
