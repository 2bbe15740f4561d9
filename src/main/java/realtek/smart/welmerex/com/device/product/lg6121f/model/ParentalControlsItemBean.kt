/*
 * Wraps a single rule template taken from ParentalControlsResponse.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsItemBean(
    val rule: ParentalControlsResponse.RuleTemplate
)
