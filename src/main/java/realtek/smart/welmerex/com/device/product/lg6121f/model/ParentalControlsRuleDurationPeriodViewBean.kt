/*
 * Carries a mode together with a duration; the mode is fixed, but the duration is a var and can be
 * replaced on the same instance.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleDurationPeriodViewBean(
    val mode: ParentalControlsRuleDurationPeriodMode,
    var duration: ParentalControlsResponse.Duration
)
