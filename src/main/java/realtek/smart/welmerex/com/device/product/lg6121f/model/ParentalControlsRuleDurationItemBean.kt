/*
 * Wraps one ParentalControlsResponse.Duration, so equality and copy depend only on that duration.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleDurationItemBean(
    val duration: ParentalControlsResponse.Duration
)
