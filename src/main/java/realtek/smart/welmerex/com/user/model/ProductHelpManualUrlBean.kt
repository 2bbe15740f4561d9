package realtek.smart.welmerex.com.user.model

/**
 *  @PackageName: realtek.smart.welmerex.com.user.model
 *  @Description: 产品说明书页面 Url bean
 */
data class ProductHelpManualUrlBean(
        val title: String,
        val webUrl: String
)
