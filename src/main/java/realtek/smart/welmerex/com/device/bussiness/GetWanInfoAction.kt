package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * wan口详细信息
 * @param wanName String WAN口名称，空串由设备选择
 * @property productService ProductService 产品服务
 * @property params ProductServiceParameter 产品服务参数
 */
internal class GetWanInfoAction(private val wanName: String,
                                private val productService: ProductService,
                                private val params: ProductServiceParameter)
    : () -> QuickInstallResponse<WanResponse> {
    override fun invoke(): QuickInstallResponse<WanResponse> {
        // 超时处理 soTimeout为20秒,remoteTimeout为30秒，与设置wan口信息相同
        params.soTimeout = ProductService.DEFAULT_WAN_INFO_TIMEOUT
        params.remoteTimeout = 30 * 1000

        val dataMap = ProductRequestDataCreator.getWanInfo(wanName)
        return productService.execAction(false,
                params,
                dataMap,
                object : TypeToken<QuickInstallResponse<WanResponse>>() {}.type)
    }
}
