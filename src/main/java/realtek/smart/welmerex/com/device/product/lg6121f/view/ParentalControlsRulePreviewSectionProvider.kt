/*
 * Binds the collapsible section header row of the parental controls rule preview list. The node
 * adapter picks this provider when a node's item type equals the SECTION ordinal, then calls
 * convert with that node. The row's look follows the node's isExpanded flag: arrow image, rotation
 * and background mask are set together on every bind.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionType

class ParentalControlsRulePreviewSectionProvider : BaseNodeProvider() {
    /**
     * Must equal the type reported by section nodes, or no row is bound here.
     */
    override val itemViewType: Int
        get() = ParentalControlsRulePreviewSectionType.SECTION.ordinal

    override val layoutId: Int
        get() = R.layout.lg6121f_parental_controls_rule_preview_section_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws if a node of another type reaches this provider.
        val entity: ParentalControlsRulePreviewSectionNode =
            item as ParentalControlsRulePreviewSectionNode
        helper.setText(R.id.tv_rule_preview_section, entity.name)
        // A null description is shown as an empty text rather than left unset.
        helper.setText(R.id.tv_rule_preview_desc, entity.desc ?: "")

        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        // Both branches set the image, rotation and mask, so a recycled view never keeps the
        // previous node's state.
        if (entity.isExpanded) {
            ivArrow.setImageResource(R.drawable.lg6121f_devices_down_arrow)
            ivArrow.rotation = 0f

            // Expanded rows show the mask view; collapsed rows hide it.
            helper.setGone(R.id.v_bg_mask, false)
        } else {
            ivArrow.setImageResource(R.drawable.lg6121f_devices_up_arrow)
            // Collapsed rows use the up arrow turned 90 degrees.
            ivArrow.rotation = 90f

            helper.setGone(R.id.v_bg_mask, true)
        }
    }
}
