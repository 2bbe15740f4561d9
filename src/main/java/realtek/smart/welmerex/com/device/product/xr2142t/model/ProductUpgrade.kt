package realtek.smart.welmerex.com.device.product.xr2142t.model

import realtek.smart.welmerex.com.device.bussiness.UpdateStateResponse
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo

/**
 * 详情 检查升级 数据
 */
data class ProductUpgrade(
    var localBean: UpdateStateResponse, //本地
    var serverBean: DeviceUpdateInfo?, //云端
)
