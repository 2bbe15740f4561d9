/*
 * Binds a section header: its title is the node's name, which holds the formatted device count,
 * and its arrow shows whether the section is expanded.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceSectionNode

internal class DevicesSectionProvider : BaseNodeProvider() {

    /**
     * This must match the 0 that DevicesAdapter.getItemType returns for DeviceSectionNode.
     */
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() =  R.layout.lg6121f_devices_device_section_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as DeviceSectionNode

        helper.setText(R.id.tv_device_count_desc, node.name)

        // The arrow follows isExpanded at bind time: up when the section is expanded, down when it
        // is collapsed.
        if (node.isExpanded) {
            helper.setImageResource(R.id.iv_arrow, R.drawable.lg6121f_devices_up_arrow)
        } else {
            helper.setImageResource(R.id.iv_arrow, R.drawable.lg6121f_devices_down_arrow)
        }
    }
}
