/*
 * Binds one time-duration row of the preview. The row background comes from the lastNode flag, in
 * the same way as device rows. The text shows the period "start～end" and the description of the
 * effective days from DeviceHelper.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewDurationNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionType

class ParentalControlsRulePreviewDurationNodeProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = ParentalControlsRulePreviewSectionType.DURATION.ordinal
    override val layoutId: Int
        get() = R.layout.lg6121f_parental_controls_rule_preview_duration_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as ParentalControlsRulePreviewDurationNode
        // The rounded-bottom shape goes on the final duration only, and all other rows use a plain
        // rectangle. Both branches assign a background so that a recycled view never keeps a
        // rounded bottom from an earlier row.
        if (node.lastNode) {
            helper.itemView.background = AppCompatResources.getDrawable(context, R.drawable.shape_round_bottom_12_rectangle_alpha_60_47474d)
        } else {
            helper.itemView.background = AppCompatResources.getDrawable(context, R.drawable.shape_rectangle_alpha_60_47474d)
        }
        // A missing start or end time becomes empty text, so start "08:00" with a null end shows
        // "08:00～".
        val period = "${node.duration.startTime ?: ""}～${node.duration.endTime ?: ""}"
        helper.setText(R.id.tv_duration_period, period)
        // effectiveDay is passed unchanged to DeviceHelper, which turns it into the displayed day
        // description.
        val effectiveDay = DeviceHelper.getParentalControlsEffectiveDayDesc(node.duration.effectiveDay)
        helper.setText(R.id.tv_duration_effective_day, effectiveDay)
    }
}
