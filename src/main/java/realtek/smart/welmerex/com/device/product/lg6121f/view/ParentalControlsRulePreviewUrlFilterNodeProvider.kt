/*
 * Binds one URL filter child row under a rule preview section, chosen by the URL ordinal as its
 * item type. Each bind picks the row background from the node's lastNode flag and shows the
 * filter's URL. Only the last child gets rounded bottom corners, so a run of children reads as one
 * card that closes at its final row.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionType
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewUrlFilterNode

class ParentalControlsRulePreviewUrlFilterNodeProvider : BaseNodeProvider() {
    /**
     * Has to match the item type that URL filter nodes report.
     */
    override val itemViewType: Int
        get() = ParentalControlsRulePreviewSectionType.URL.ordinal

    override val layoutId: Int
        get() = R.layout.lg6121f_parental_controls_rule_preview_url_filter_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity: ParentalControlsRulePreviewUrlFilterNode =
            item as ParentalControlsRulePreviewUrlFilterNode
        // The background is reassigned on every bind, because a recycled row may have been a last
        // row before.
        if (entity.lastNode) {
            helper.itemView.background =
                AppCompatResources.getDrawable(context,
                    R.drawable.shape_round_bottom_12_rectangle_alpha_60_47474d)
        } else {
            helper.itemView.background =
                AppCompatResources.getDrawable(context,
                    R.drawable.shape_rectangle_alpha_60_47474d)
        }
        // No null fallback here, unlike the description in the section header.
        helper.setText(R.id.tv_url_name, entity.urlFilter.url)
    }
}
