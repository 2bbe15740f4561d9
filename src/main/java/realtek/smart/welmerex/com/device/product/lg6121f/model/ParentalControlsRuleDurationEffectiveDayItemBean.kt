/*
 * Pairs a name and a day value with a selection flag that can change after construction.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class ParentalControlsRuleDurationEffectiveDayItemBean(
    val name: String,
    var isSelected: Boolean,
    val effectiveDay: String
)
