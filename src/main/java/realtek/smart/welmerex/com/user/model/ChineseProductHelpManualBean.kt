package realtek.smart.welmerex.com.user.model

import realtek.smart.welmerex.com.base.business.ProductType

//国内版本产品说明书数据类
data class ChineseProductHelpManualBean(
    val name: String,
    val brand: String,
    val productType: ProductType,
    val pageTitle: String,
    val urls: List<ProductHelpManualUrlBean>
)
