/*
 * Device categories, each with a display name; only a router exists.
 */
package realtek.smart.welmerex.com.device.config

/**
 * 设备分类
 */
enum class ConfigUserManagerCategoryEnum(val categoryName: String) {
    PRODUCT_ROUTER("路由器")

}
