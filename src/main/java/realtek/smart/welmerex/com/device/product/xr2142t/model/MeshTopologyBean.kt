package realtek.smart.welmerex.com.device.product.xr2142t.model

/**
 * 详情 Mesh拓扑 详情bean
 */
data class MeshTopologyBean(
    val formatMac: String,
    val name: String,
    val routerNumber: String,
    val connectionMethod: String,
    val productType: String?,
)
