/*
 * Applies a Wi-Fi channel and power level optimisation on demand. Invoking it has
 * ProductRequestDataCreator combine the channel and power level strings into one request map. The
 * product service sends that map using the caller's parameters, and the reply is parsed with the
 * type from WifiChannelPowerOptimizationType.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * WiFi信道功率优化
 * @property channel String
 * @property powerLevel String
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class SetWifiChannelPowerOptimizationAction(private val channel: String,
                                                  private val powerLevel: String,
                                                  private val productService: ProductService,
                                                  private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Both values are read only here, so one instance repeats the same setting on every call.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // channel and powerLevel are strings passed through unchanged, so their format is fixed by
        // ProductRequestDataCreator.
        val dataMap = ProductRequestDataCreator.setWifiChannelPowerOptimization(channel,
                powerLevel)
        // WifiChannelPowerOptimizationType keeps the generic response type for Gson; the response
        // is returned without local handling.
        return productService.execAction(false,
                params,
                dataMap,
                WifiChannelPowerOptimizationType().type)
    }
}
