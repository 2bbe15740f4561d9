/*
 * Preview nodes report a section type and whether they come last.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

interface IParentalControlsRulePreviewNode {

    val type: ParentalControlsRulePreviewSectionType

    val lastNode: Boolean
}
