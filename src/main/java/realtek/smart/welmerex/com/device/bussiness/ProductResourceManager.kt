/*
 * Maps a router product type to the drawables, display strings and management address shown for
 * it. Most functions take a ProductCategory and switch on its productType.
 * getProductIconSimulatedFuzzy instead searches a raw model string by substring, and
 * getFindProductDialogTitle first resolves a model string through getProductType. Every lookup
 * ends in an else branch, so an unknown type gets a default drawable or generic text instead of
 * failing.
 */
package realtek.smart.welmerex.com.device.bussiness

import androidx.annotation.DrawableRes

import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.device.R

object ProductResourceManager {

    /**
     * SR3101FA and SR3101FA_PLUS share one drawable here. Any other type gets the default
     * simulated drawable, which is the same fallback the simulated icon uses.
     */
    @DrawableRes
    fun getProductRealIcon(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> R.drawable.device_router_xr2142t_real
        ProductType.ROUTER_SR3101FA -> R.drawable.device_router_sr3101fa_real
        ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.device_router_sr3101fa_real
        ProductType.ROUTER_LG6121F -> R.drawable.device_router_lg6121f_real
        ProductType.ROUTER_SR5301ZA -> R.drawable.device_router_sr5301za_real
        else -> R.drawable.device_router_default_simulated
    }

    @DrawableRes
    fun getProductIconSimulated(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> R.drawable.device_router_xr2142t_simulated
        ProductType.ROUTER_SR3101FA -> R.drawable.device_router_sr3101fa_simulated
        ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.device_router_sr3101fa_simulated
        ProductType.ROUTER_LG6121F -> R.drawable.device_router_lg6121f_simulated
        ProductType.ROUTER_SR5301ZA -> R.drawable.device_router_sr5301za_simulated
        else -> R.drawable.device_router_default_simulated
    }

    /**
     * Null or empty input returns the default at once. Otherwise the branches are tried in order
     * and the first model name found inside productType wins, so if one model name contains
     * another, the earlier branch is taken. The two SR3101FA branches return the same drawable, so
     * their order does not change the result.
     */
    @DrawableRes
    fun getProductIconSimulatedFuzzy(productType: String?) : Int {
        if (productType.isNullOrEmpty()) {
            return R.drawable.device_router_default_simulated
        }
        return when {
            productType.contains(ProductType.ROUTER_XR2142T.deviceModelName) -> R.drawable.device_router_xr2142t_simulated
            productType.contains(ProductType.ROUTER_SR3101FA.deviceModelName) -> R.drawable.device_router_sr3101fa_simulated
            productType.contains(ProductType.ROUTER_SR3101FA_PLUS.deviceModelName) -> R.drawable.device_router_sr3101fa_simulated
            productType.contains(ProductType.ROUTER_LG6121F.deviceModelName) -> R.drawable.device_router_lg6121f_simulated
            productType.contains(ProductType.ROUTER_SR5301ZA.deviceModelName) -> R.drawable.device_router_sr5301za_simulated
            else -> R.drawable.device_router_default_simulated
        }
    }

    /**
     * ROUTER_LG6121F has no branch here, so it gets the default simulated drawable, the same as an
     * unknown type.
     */
    @DrawableRes
    fun getProductIcon(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> R.drawable.product_lib_config_welcome_icon_xr2142t
        ProductType.ROUTER_SR3101FA -> R.drawable.product_lib_config_welcome_icon_sr3101fa_plus
        ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.product_lib_config_welcome_icon_sr3101fa_plus
        ProductType.ROUTER_SR5301ZA -> R.drawable.product_lib_config_welcome_icon_sr5301za
        else -> R.drawable.device_router_default_simulated
    }

    /**
     * Unlike getProductIcon, SR3101FA and SR3101FA_PLUS map to different drawables here.
     */
    @DrawableRes
    fun getProductWelcomeNameIcon(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> R.drawable.product_lib_config_product_name_xr2142t
        ProductType.ROUTER_SR3101FA -> R.drawable.product_lib_config_product_name_sr3101fa
        ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.product_lib_config_product_name_sr3101fa_plus
        ProductType.ROUTER_SR5301ZA -> R.drawable.product_lib_config_product_name_sr5301za
        else -> R.drawable.device_router_default_simulated
    }

    /**
     * Four router types share one category label and ROUTER_LG6121F gets its own. Any other type
     * gets the unknown-device label.
     */
    fun getProductName(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> "电竞路由器"
        ProductType.ROUTER_SR3101FA -> "电竞路由器"
        ProductType.ROUTER_SR3101FA_PLUS -> "电竞路由器"
        ProductType.ROUTER_LG6121F -> "5G无线数据终端"
        ProductType.ROUTER_SR5301ZA -> "电竞路由器"
        else -> "未知设备"
    }

    /**
     * Only a null name falls back to the category label. An empty string is returned unchanged.
     */
    fun getProductName(name: String?, category: ProductCategory) =
        name ?: getProductName(category)

    /**
     * Each known type gets its own alias. An unknown type gets one shared fallback label.
     */
    fun getProductAliasName(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> "星锐 X5"
        ProductType.ROUTER_SR3101FA -> "星锐 X3"
        ProductType.ROUTER_SR3101FA_PLUS -> "星锐 X3 Plus"
        ProductType.ROUTER_LG6121F -> "星锐 5G CPE"
        ProductType.ROUTER_SR5301ZA -> "星锐 X4"
        else -> "STARBOLT"
    }

    /**
     * Each title contains a newline, so it spans two lines. A model string that getProductType
     * does not map to a listed type gets a title with no model name.
     */
    fun getFindProductDialogTitle(deviceModel: String): String {
        return when (val productType = getProductType(deviceModel)) {
            ProductType.ROUTER_XR2142T -> "发现一台星锐\nX5 电竞路由器待绑定"
            ProductType.ROUTER_SR3101FA -> "发现一台星锐\nX3 电竞路由器待绑定"
            ProductType.ROUTER_SR3101FA_PLUS -> "发现一台星锐\nX3 Plus 电竞路由器待绑定"
            ProductType.ROUTER_LG6121F -> "发现一台星锐\n5G CPE 无线数据终端待绑定"
            ProductType.ROUTER_SR5301ZA -> "发现一台星锐\nX4 电竞路由器待绑定"
            else -> "发现一台星锐路由器待绑定"
        }
    }

    /**
     * Returns a Pair of an IP address and a host name. Only ROUTER_LG6121F gets a different IP,
     * and every type, known or not, gets the same host name.
     */
    fun getProductManagementAddress(category: ProductCategory) = when(category.productType) {
        ProductType.ROUTER_XR2142T -> "192.168.51.1" to "router-admin.example"
        ProductType.ROUTER_SR3101FA -> "192.168.51.1" to "router-admin.example"
        ProductType.ROUTER_SR3101FA_PLUS -> "192.168.51.1" to "router-admin.example"
        ProductType.ROUTER_LG6121F -> "192.168.8.1" to "router-admin.example"
        ProductType.ROUTER_SR5301ZA -> "192.168.51.1" to "router-admin.example"
        else -> "192.168.51.1" to "router-admin.example"
    }
}
