/*
 * Supplies the divider row of the parental-controls device list. It registers the DIVIDER view
 * type with a layout and binds no data.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.BaseParentalControlsProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsItemViewType

class ParentalControlsRuleDeviceDividerProvider : BaseItemProvider<BaseParentalControlsProvider>() {

    /**
     * This enum ordinal is how the multi-type adapter picks this provider for a row, so reordering
     * the enum changes which provider serves which row.
     */
    override val itemViewType: Int = ParentalControlsItemViewType.DIVIDER.ordinal

    override val layoutId: Int = R.layout.lg6121f_parental_controls_rule_device_divider_recycler_item

    /**
     * The layout has nothing that depends on the item, so there is nothing to bind here.
     */
    override fun convert(helper: BaseViewHolder, item: BaseParentalControlsProvider) {
    }
}
