/*
 * Lists a rule's time periods, with each row showing a start-to-end range and its effective days.
 * Taps on a row's content area go to the adapter's item click listener, and the swipe-menu delete
 * button goes through the child click mechanism.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationItemBean

class ParentalControlsRuleDurationAdapter(beans: MutableList<ParentalControlsRuleDurationItemBean>) : BaseQuickAdapter<ParentalControlsRuleDurationItemBean, BaseViewHolder>(R.layout.lg6121f_parental_controls_rule_duration_recycler_item, beans) {

    init {
        // Registering this id lets the adapter's child click listener receive taps on the delete
        // button.
        addChildClickViewIds(R.id.fl_recycler_item_swipe_menu_delete)
    }

    override fun convert(holder: BaseViewHolder, item: ParentalControlsRuleDurationItemBean) {
        // The listener is looked up at click time, so one set after binding is still used;
        // layoutPosition gives the row's current position.
        holder.getView<View>(R.id.content).setOnClickListener {
            val onItemClickListener: OnItemClickListener? = getOnItemClickListener()
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this@ParentalControlsRuleDurationAdapter, it, holder.layoutPosition)
            }
        }
        // Null times become empty strings, so a period with only a start of 08:00 reads "08:00～".
        holder.setText(R.id.tv_duration_period, "${item.duration.startTime ?: ""}～${item.duration.endTime ?: ""}")
        holder.setText(R.id.tv_duration_effective_day, DeviceHelper.getParentalControlsEffectiveDayDesc(item.duration.effectiveDay))
    }
}
