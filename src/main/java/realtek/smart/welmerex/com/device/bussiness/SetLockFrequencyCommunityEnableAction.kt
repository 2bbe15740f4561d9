/*
 * Sends the community lock enable setting as a deferred task. On invoke, ProductRequestDataCreator
 * maps the LockFrequencyCommunityEnableRequest bean into the request body, and the product service
 * posts it with the caller's parameters. The reply type comes from a
 * LockFrequencyCommunityEnableType instance rather than an inline TypeToken, and the parsed
 * response is returned as is.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 锁频小区使能
 * @param bean LockFrequencyCommunityEnableRequest
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetLockFrequencyCommunityEnableAction(private val bean: LockFrequencyCommunityEnableRequest,
                                                  private val productService: ProductService,
                                                  private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Builds the request body from the bean, then sends it; the TypeToken subclass keeps the full
     * generic response type so Gson can deserialize QuickInstallResponse<QuickInstallData>.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setLockFrequencyCommunityEnable(bean)
        // The leading false is passed unchanged to execAction, as in the other setting actions
        // here.
        return productService.execAction(false,
                params,
                dataMap,
                LockFrequencyCommunityEnableType().type)
    }
}
