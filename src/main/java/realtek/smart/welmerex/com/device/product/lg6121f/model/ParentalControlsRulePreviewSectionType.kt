/*
 * Lists the kinds a rule preview node can report as its type.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class ParentalControlsRulePreviewSectionType {
    URL,
    DEVICE,
    SECTION,
    DURATION
}
