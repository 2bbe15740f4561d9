/*
 * Serializable data class that fills in the IProductHomeBean properties; only productVisitorMode
 * has a default, false.
 */
package realtek.smart.welmerex.com.base.business

import java.io.Serializable

/**
 * Data class equality and hashCode use all eight vars, so changing one changes the hash of an
 * instance already stored as a key.
 */
data class ProductHomeBean(override var productMac: String,
                           override var productName: String,
                           override var productType: String,
                           override var productArea: String,
                           override var productOnline: Boolean,
                           override var productWanIp: String,
                           override var productWanLinkMode: String,
                           override var productVisitorMode: Boolean = false) : IProductHomeBean, Serializable
