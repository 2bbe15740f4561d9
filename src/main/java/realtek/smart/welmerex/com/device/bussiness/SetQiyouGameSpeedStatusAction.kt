/*
 * Changes the game acceleration status with its own timeouts. Invoking it first writes the socket
 * and remote timeouts into the caller's parameter object. It then maps the operate string into the
 * request and sends it through the product service with those same parameters, returning the reply
 * parsed with the game speed status type.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * 奇游加速设置
 * @param params ProductServiceParameter 产品服务参数
 * @property operate String
 * @property productService ProductService 产品服务
 */
internal class SetQiyouGameSpeedStatusAction(private val params: ProductServiceParameter,
                                          private val operate: String,
                                          private val productService: ProductService
)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Unlike most actions here, params comes first in the constructor, and operate is passed on
     * without checks.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // 超时处理 soTimeout为30秒,remoteTimeout为40秒
        params.soTimeout = ProductService.DEFAULT_QIYOU_TIMEOUT
        // These timeouts are written into the shared params object and never reset, so later calls
        // using the same params keep 30000/40000.
        params.remoteTimeout = 40 * 1000

        // The timeouts must be set before execAction, which receives this same params object.
        val dataMap = ProductRequestDataCreator.setQiyouGameSpeedStatus(operate)
        return productService.execAction(false,
                params,
                dataMap,
                QiyouGameSpeedStatusType().type)
    }
}
