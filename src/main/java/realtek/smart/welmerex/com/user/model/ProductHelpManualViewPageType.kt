package realtek.smart.welmerex.com.user.model

/**
 *  @PackageName: realtek.smart.welmerex.com.user.model
 *  @Description: 产品说明书页面类型
 */
enum class ProductHelpManualViewPageType {
    /**
     * Products and Product differ only by the plural, so take care not to confuse them when
     * switching on this type.
     */
    Products,
    Product
}
