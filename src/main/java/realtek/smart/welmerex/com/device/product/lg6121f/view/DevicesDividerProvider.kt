package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R

/**
 * Gap row between two device sections (view type 2 in DevicesAdapter); the layout is static.
 */
internal class DevicesDividerProvider : BaseNodeProvider() {

    override val itemViewType: Int = 2

    override val layoutId: Int = R.layout.x1_devices_divider_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
