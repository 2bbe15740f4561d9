/*
 * Section-type provider that carries only a section label string.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class ParentalControlsRuleDeviceSectionItemBean(
    val section: String
) : BaseParentalControlsProvider(ParentalControlsItemViewType.SECTION)
