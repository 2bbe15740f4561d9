/*
 * Binds one device row of the preview. It chooses the row background from the node's lastNode
 * flag, then fills in the device name and the formatted MAC with a "MAC：" prefix.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewDeviceNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRulePreviewSectionType
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class ParentalControlsRulePreviewDeviceNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = ParentalControlsRulePreviewSectionType.DEVICE.ordinal
    override val layoutId: Int
        get() = R.layout.lg6121f_parental_controls_rule_preview_device_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as ParentalControlsRulePreviewDeviceNode
        // The last row of the section gets a shape with 12-rounded bottom corners, so the group
        // closes with a curve. Every other row gets a plain rectangle. Both branches set the
        // background because row views are recycled.
        if (node.lastNode) {
            helper.itemView.background = AppCompatResources.getDrawable(context, R.drawable.shape_round_bottom_12_rectangle_alpha_60_47474d)
        } else {
            helper.itemView.background = AppCompatResources.getDrawable(context, R.drawable.shape_rectangle_alpha_60_47474d)
        }
        // A null device name shows as empty text.
        helper.setText(R.id.tv_device_name, node.device.name ?: "")
        val mac = "MAC：" + MacAddressUtils.formatMac(node.device.mac)
        // The whole string is upper-cased, but the "MAC：" prefix is already upper case, so only
        // the formatted address changes.
        helper.setText(R.id.tv_device_mac, mac.uppercase())
    }
}
