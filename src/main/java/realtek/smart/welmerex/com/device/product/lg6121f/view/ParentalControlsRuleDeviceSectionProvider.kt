/*
 * Binds the header rows of the parental-controls device list, registered under the SECTION view
 * type, by writing the bean's section text into the header label.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.BaseParentalControlsProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsItemViewType
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDeviceSectionItemBean

class ParentalControlsRuleDeviceSectionProvider : BaseItemProvider<BaseParentalControlsProvider>() {

    override val itemViewType: Int = ParentalControlsItemViewType.SECTION.ordinal

    override val layoutId: Int = R.layout.lg6121f_parental_controls_rule_device_section_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseParentalControlsProvider) {
        // Only section beans should be routed here by view type; the cast throws for any other
        // subclass of the shared base type.
        val sectionBean = item as ParentalControlsRuleDeviceSectionItemBean
        helper.setText(R.id.tv_rule_device_section, sectionBean.section)
    }
}
