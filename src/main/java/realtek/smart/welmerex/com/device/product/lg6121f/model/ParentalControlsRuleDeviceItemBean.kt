/*
 * Item-type provider pairing a response device with a check flag that starts false; both fields
 * are mutable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse

data class ParentalControlsRuleDeviceItemBean(
    var isChecked: Boolean = false,
    var apiDevice: ParentalControlsDeviceResponse.Device
) : BaseParentalControlsProvider(ParentalControlsItemViewType.ITEM)
