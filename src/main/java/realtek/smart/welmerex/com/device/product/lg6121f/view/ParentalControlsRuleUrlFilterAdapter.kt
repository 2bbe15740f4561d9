/*
 * Shows the list of a rule's URL filters, with a check box on each row. Each item carries its own
 * edit mode and checked state, and convert copies them to the row. hasChecked lets callers ask
 * whether any item is currently selected.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleUrlFilterItemBean
import realtek.smart.welmerex.com.widget.widget.MFCommonCheckView

class ParentalControlsRuleUrlFilterAdapter constructor(beans: MutableList<ParentalControlsRuleUrlFilterItemBean>) :
    BaseQuickAdapter<ParentalControlsRuleUrlFilterItemBean, BaseViewHolder>(R.layout.lg6121f_parental_controls_rule_url_filter_recycler_item,
        beans) {
    override fun convert(holder: BaseViewHolder, item: ParentalControlsRuleUrlFilterItemBean) {
        // 配置选择框
        val ivCheck = holder.getView<MFCommonCheckView>(R.id.iv_check)
        // Outside edit mode the box is hidden, but its checked state is still applied.
        ivCheck.visibility = if (item.isEditMode) View.VISIBLE else View.GONE
        ivCheck.setChecked(item.isChecked)

        holder.setText(R.id.tv_url_name, item.url.url ?: "")
    }

    /**
     * Scans the items in order and stops at the first checked one; an empty list gives false.
     */
    fun hasChecked(): Boolean {
        for (data in this.data) {
            if (data.isChecked) return true
        }
        return false
    }
}
