/*
 * Holds the URL filter switch, the white-list policy flag and a mutable list of filters, which is
 * empty by default.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleUrlFilterViewBean(
    var urlFilterEnable: Boolean,
    var whiteUrlFilterPolicy: Boolean,
    val urlFilters: MutableList<ParentalControlsResponse.UrlFilter> = mutableListOf()
)
