/*
 * Process-wide singleton holding product-level state in mutable properties; each starts as an
 * empty or Unknown default, so readers get placeholders rather than null until a caller assigns
 * real values.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.device.bussiness.FiLinkResponse
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse

/**
 * 产品级别的内存存储，使用到的信息可以存储在此处
 */
object ConfigProductMemory {
    var baseInfo: HgBaseResponse = HgBaseResponse()
    var productCategory: ProductCategory = ProductCategory("", "")
    var bindType: ConfigProductBindingType = ConfigProductBindingType.Unknown
    var fiLinkState: FiLinkResponse = FiLinkResponse("")
}
