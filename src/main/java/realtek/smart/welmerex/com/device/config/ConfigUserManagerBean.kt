/*
 * Holds an entry's name and description; product type defaults to UNKNOWN.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.base.business.ProductType

data class ConfigUserManagerBean(val name: String, val desc: String, val productType: ProductType = ProductType.UNKNOWN)
