/*
 * Gives the node adapter a fixed layout for the row after the last section. convert leaves the
 * view as inflated, so the node's contents are never read.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import realtek.smart.welmerex.com.device.R

/**
 * Closing row under the last device section (view type 5 in DevicesAdapter); the layout is static.
 */
internal class DevicesFooterProvider : BaseNodeProvider() {

    override val itemViewType: Int = 5

    override val layoutId: Int = R.layout.x1_devices_footer_recycler_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
