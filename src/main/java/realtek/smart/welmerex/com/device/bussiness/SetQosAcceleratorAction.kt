/*
 * Sends the QoS accelerator enable setting on demand: ProductRequestDataCreator maps the enable
 * string into the request, and the product service sends it with the caller's parameters. The
 * reply is parsed into a QuickInstallData response using the type held by QosAcceleratorType.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 设置 游戏加速信息
 * @property enable String
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetQosAcceleratorAction(private val enable: String,
                                    private val productService: ProductService,
                                    private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The enable string is passed through without checks; QosAcceleratorType gives Gson the
     * generic response type.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val dataMap = ProductRequestDataCreator.setQosAccelerator(enable)
        // Returns whatever execAction produces, so callers handle any failure.
        return productService.execAction(false,
                params,
                dataMap,
                QosAcceleratorType().type)
    }
}
