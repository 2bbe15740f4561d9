/*
 * Binds each weekday bean to a row, showing its name and showing the selection mark only when
 * isSelected is true.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootTimedEffectiveDayBean

class RouterRebootEffectiveDayAdapter(beans: MutableList<RouterRebootTimedEffectiveDayBean>) :
    BaseQuickAdapter<RouterRebootTimedEffectiveDayBean, BaseViewHolder>(
        R.layout.x1_router_reboot_effective_day_recycler_item,
        beans
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: RouterRebootTimedEffectiveDayBean
    ) {
        // Only the mark's visibility follows isSelected, so the fragment's setList after a toggle
        // updates the row.
        holder.setText(R.id.tv_name, item.name)
            .setVisible(R.id.iv_selected, item.isSelected)
    }
}
