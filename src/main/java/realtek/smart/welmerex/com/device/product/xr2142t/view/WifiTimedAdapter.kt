/*
 * Binds a mixed RecyclerView list of section headers and timer rows through
 * BaseMultiItemQuickAdapter. Each entity's itemType picks the layout, while convert branches on
 * the runtime class. Timer rows show the time range, the repetition label, the effective-day
 * description and the enable switch, and text is dimmed when a timer is off. Taps on the switch
 * and the delete menu go to the adapter's child click listener, and taps on the content area go to
 * the item click listener.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedBean
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedSectionBean
import realtek.smart.welmerex.com.widget.widget.SwitchView

internal class WifiTimedAdapter(beans: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(beans) {

    init {
        // The itemType values returned by the entities must match these codes, or no layout is
        // registered for them.
        addItemType(0, R.layout.x1_wifi_timed_section_recycler_item)
        addItemType(1, R.layout.x1_wifi_timed_recycler_item)
        // Toggling and deleting are handled by whoever sets the child click listener, not here.
        addChildClickViewIds(R.id.switch_view_item_switch, R.id.fl_recycler_item_swipe_menu_delete)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item is WifiTimedSectionBean) {
            holder.setText(R.id.tv_desc, item.name)
        } else if (item is WifiTimedBean) {
            // Enabled rows use two distinct colors, while disabled rows use one shared color for
            // both lines.
            if (item.timed.isEnable) {
                holder.setTextColor(R.id.tv_timer_time, ctx().resources.getColor(R.color.app_txt_color_FF_FFFFFF))
                holder.setTextColor(R.id.tv_timer_repeat_times_desc, ctx().resources.getColor(R.color.app_txt_color_60_FFFFFF))
            } else {
                holder.setTextColor(R.id.tv_timer_time, ctx().resources.getColor(R.color.app_txt_color_30_FFFFFF))
                holder.setTextColor(R.id.tv_timer_repeat_times_desc, ctx().resources.getColor(R.color.app_txt_color_30_FFFFFF))
            }

            // The listener is set again on every bind and reads layoutPosition when the tap
            // happens, so a recycled row reports its current position.
            holder.getView<View>(R.id.content).setOnClickListener {
                getOnItemClickListener()?.onItemClick(this, it, holder.layoutPosition)
            }

            // For example, startTime "08:00" and endTime "22:00" are shown as "08:00~22:00".
            holder.setText(R.id.tv_timer_time, "${item.timed.startTime}~${item.timed.endTime}")
            holder.setText(
                R.id.tv_timer_repeat,
                if (item.timed.isInfinite)
                    strRes(R.string.product_router_wifi_timed_off_ruler_repetition)
                else
                    strRes(
                        R.string.product_router_wifi_timed_off_ruler_no_repetition
                    )
            )
            holder.setText(
                R.id.tv_timer_repeat_times_desc,
                DeviceHelper.getTimedEffectiveDayDesc(item.timed.effectiveDay)
            )
            // The switch is set on every bind so a recycled row does not keep the previous row's
            // checked state.
            holder.getView<SwitchView>(R.id.switch_view_item_switch).setChecked(item.timed.isEnable)
        }
    }
}
