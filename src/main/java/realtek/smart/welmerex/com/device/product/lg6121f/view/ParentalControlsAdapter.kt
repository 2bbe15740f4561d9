/*
 * Binds parental-control rules to swipeable list rows. Each row shows the rule name, a device
 * count and flags for timed and URL-filter rules. init routes delete-button taps to the child
 * click listener, while convert forwards taps on the row content to the item click listener.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsItemBean

class ParentalControlsAdapter(beans: MutableList<ParentalControlsItemBean>) :
    BaseQuickAdapter<ParentalControlsItemBean, BaseViewHolder>(
        R.layout.lg6121f_parental_controls_recycler_item,
        beans
    ) {
    init {
        addChildClickViewIds(R.id.fl_recycler_item_swipe_menu_delete)
    }

    override fun convert(holder: BaseViewHolder, item: ParentalControlsItemBean) {
        // layoutPosition is read when the tap happens, not when the row is bound. If no item click
        // listener is set, the tap does nothing.
        holder.getView<View>(R.id.content).setOnClickListener { v ->
            getOnItemClickListener()?.onItemClick(
                this@ParentalControlsAdapter,
                v,
                holder.layoutPosition
            )
        }
        // A null name shows as empty text, and null devices counts as 0. For example, three
        // devices format the count string with 3.
        item.rule.let { rule ->
            holder.setText(R.id.tv_rule_name, rule.name ?: "")

            //Parental control rules are applied to xx devices
            holder.setText(
                R.id.tv_rule_device_count,
                strRes(R.string.product_router_parent_control_rule_apply_device_count, rule.devices?.size ?: 0)
            )

            //timed
            holder.setGone(R.id.tv_rule_flag_duration, !rule.isDurationEnable)
            //content filter
            holder.setGone(R.id.tv_rule_flag_url_filter, !rule.isUrlFilterEnable)
        }
    }
}
