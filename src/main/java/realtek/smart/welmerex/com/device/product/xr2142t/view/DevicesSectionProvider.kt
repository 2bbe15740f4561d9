/*
 * Fills in a section header row, view type 0, with the section's name and an arrow that points up
 * while the section is expanded and down while it is collapsed.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceSectionNode

internal class DevicesSectionProvider : BaseNodeProvider() {

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.x1_devices_device_section_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as DeviceSectionNode
        helper.setText(R.id.tv_device_count_desc, node.name)
        // Both branches set the arrow image, so a recycled header never keeps the arrow of the
        // section shown there before.
        if (node.isExpanded) {
            helper.setImageResource(R.id.iv_arrow, R.drawable.x1_devices_up_arrow)
        } else {
            helper.setImageResource(R.id.iv_arrow, R.drawable.x1_devices_down_arrow)
        }
    }
}
