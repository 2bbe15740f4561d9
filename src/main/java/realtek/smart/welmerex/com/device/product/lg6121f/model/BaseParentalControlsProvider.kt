/*
 * Open base type holding the item view type that picks a parental-controls list row.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

open class BaseParentalControlsProvider(val itemViewType: ParentalControlsItemViewType)
