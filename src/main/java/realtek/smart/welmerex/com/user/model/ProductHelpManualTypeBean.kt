package realtek.smart.welmerex.com.user.model

import realtek.smart.welmerex.com.base.business.ProductType

/**
 *  @PackageName: realtek.smart.welmerex.com.user.model
 *  @Description: 产品说明书页面 Type bean
 */
data class ProductHelpManualTypeBean(
    val productType: ProductType
)
