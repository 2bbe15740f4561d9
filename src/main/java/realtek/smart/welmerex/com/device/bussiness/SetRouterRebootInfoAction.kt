/*
 * Sends the router's scheduled reboot settings when invoked. The RouterRebootInfo bean is mapped
 * into the request body, and the product service posts it using the shared parameters, parsing the
 * reply with RouterRebootInfoType's type. Because the bean is read only at call time, edits made
 * before invoking are included.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 设置路由器定时重启信息
 * @param bean RouterRebootInfo
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetRouterRebootInfoAction(private val bean: RouterRebootInfo,
                                      private val productService: ProductService,
                                      private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Converts the scheduled reboot settings into the request map; RouterRebootInfoType keeps the
     * response generics.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setRouterRebootInfo(bean)
        // The response is returned unchanged; this action only forwards the request.
        return productService.execAction(false,
                params,
                dataMap,
                RouterRebootInfoType().type)
    }
}
