/*
 * Wraps one UrlFilter with checked and edit-mode flags, both false unless set, and every field is
 * mutable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleUrlFilterItemBean(
    var url: ParentalControlsResponse.UrlFilter,
    var isChecked: Boolean = false,
    var isEditMode: Boolean = false
)
