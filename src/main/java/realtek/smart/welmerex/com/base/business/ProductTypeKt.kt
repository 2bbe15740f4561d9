/*
 * Turns raw device type and area code strings into typed values. getProductType matches an exact
 * model name, ProductCategory pairs that type with a non-null area code, and isMelteBexProduct
 * decides by area code first and then by one model name.
 */
@file:JvmName("ProductTypeKt")

package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.core.util.containsIgnoreCase

const val MelteBexAreaCode = "Meltebex"

fun ProductCategory(type:String?,areaCode:String?): ProductCategory {
    // A null area code becomes an empty string.
    return ProductCategory(getProductType(type),areaCode ?: "")
}

fun getProductType(deviceType: String?): ProductType {
    var productType = ProductType.UNKNOWN
    for (type in ProductType.values()) {
        // The match is exact and case-sensitive, and a null deviceType yields UNKNOWN.
        if (deviceType == type.deviceModelName) {
            productType = type
        }
    }
    return productType
}

/**
 * 是否为雷神产品
 */
fun isMelteBexProduct(productType: String?, areaCode: String?):Boolean {
    // Area code wins first, case-insensitively, so "MELTEBEX-01" counts regardless of productType.
    if(areaCode != null && areaCode.containsIgnoreCase(MelteBexAreaCode)){
        return true
    }

    // Only the exact "SR3101FA" matches here; "SR3101FA-PLUS" does not.
    if (productType == "SR3101FA") {
        return true
    }

    return false
}
