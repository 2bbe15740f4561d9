/*
 * Carries one router's display data: constructor fields fix identity and status, while body fields
 * hold details set later.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 设备列表 视图数据
 */
data class ProductDetailViewBean(
    val routerMac: String,
    val routerName: String?,
    val isMainRouter: Boolean,
    val isOnline: Boolean,
    val deviceType: String,
){
    /**
     * Body properties are left out of the generated equals, hashCode and copy; this one defaults
     * to null, like accessType.
     */
    var childRouterDeviceId: String? = null
    var routerIp: String? = ""
    var uploadSpeed: String? = ""
    var downloadSpeed: String? = ""
    var joinUpTime: String? = ""
    var accessType: String? = null //连接方式
    var wanLinkMode: String? = ""
}
