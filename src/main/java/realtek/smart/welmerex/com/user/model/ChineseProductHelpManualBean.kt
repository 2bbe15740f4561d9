package realtek.smart.welmerex.com.user.model

import realtek.smart.welmerex.com.base.business.ProductType

//国内版本产品说明书数据类
data class ChineseProductHelpManualBean(
    val label: String,
    val productCategory: String,
    val productType: ProductType,
    val title: String,
    val productHelpManualUrlBeans: List<ProductHelpManualUrlBean>
)
