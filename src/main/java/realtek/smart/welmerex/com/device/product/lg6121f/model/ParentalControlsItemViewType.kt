/*
 * Kinds of parental-controls entries a provider can declare: item, divider, section.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class ParentalControlsItemViewType {

    ITEM,

    DIVIDER,

    SECTION

}
