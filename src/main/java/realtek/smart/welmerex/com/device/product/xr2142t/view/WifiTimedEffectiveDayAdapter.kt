/*
 * Binds the list of selectable effective days, with each row showing its name and a selection
 * mark.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedEffectiveDayBean

internal class WifiTimedEffectiveDayAdapter(beans: MutableList<WifiTimedEffectiveDayBean>) :
    BaseQuickAdapter<WifiTimedEffectiveDayBean, BaseViewHolder>(
        R.layout.x1_wifi_timed_effective_day_recycler_item,
        beans
    ) {

    override fun convert(holder: BaseViewHolder, item: WifiTimedEffectiveDayBean) {
        holder.setText(R.id.tv_name, item.name)
        // The mark is recomputed only on bind, so a changed isSelected shows up after the row is
        // notified.
        holder.setVisible(R.id.iv_selected, item.isSelected)
    }
}
