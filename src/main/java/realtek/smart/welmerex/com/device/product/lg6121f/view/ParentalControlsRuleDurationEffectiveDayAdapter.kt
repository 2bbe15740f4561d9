/*
 * Renders each weekday row with its name and a selection mark that is visible only when the bean
 * is selected. The activity toggles the bean and sets the list again to refresh the rows.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationEffectiveDayItemBean

class ParentalControlsRuleDurationEffectiveDayAdapter(beans: MutableList<ParentalControlsRuleDurationEffectiveDayItemBean>) : BaseQuickAdapter<ParentalControlsRuleDurationEffectiveDayItemBean, BaseViewHolder>(R.layout.lg6121f_parental_controls_rule_duration_effective_day_recycler_item, beans) {

    override fun convert(holder: BaseViewHolder, item: ParentalControlsRuleDurationEffectiveDayItemBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setVisible(R.id.iv_selected, item.isSelected)
    }
}
