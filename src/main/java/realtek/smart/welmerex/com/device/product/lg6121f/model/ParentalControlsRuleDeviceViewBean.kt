/*
 * Holds a mutable device response that stays null until one is assigned.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse

data class ParentalControlsRuleDeviceViewBean(
    var device: ParentalControlsDeviceResponse? = null
)
