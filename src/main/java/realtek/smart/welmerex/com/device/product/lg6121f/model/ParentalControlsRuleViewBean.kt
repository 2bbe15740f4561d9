/*
 * Wraps an optional RuleTemplate, where null, the default, means no rule is held.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleViewBean(
    val rule: ParentalControlsResponse.RuleTemplate? = null
)
