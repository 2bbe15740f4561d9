/*
 * Maps each kind of node to a view type and registers the providers that bind it. Sections use
 * type 0 and DevicesSectionProvider, and devices use type 1 and DevicesNodeProvider. Dividers are
 * bound by a provider taken from the xr2142t package.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import realtek.smart.welmerex.com.device.product.xr2142t.view.DevicesDividerProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceDividerNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceFooterNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.DeviceSectionNode

/**
 * Devices 列表的 Adapter
 */
internal class DevicesAdapter(data: MutableList<BaseNode>) : BaseNodeAdapter(data) {

    /**
     * The values returned by getItemType must equal each provider's itemViewType, 0 for sections
     * and 1 for devices, or a node will not find its provider.
     */
    init {
        addFullSpanNodeProvider(DevicesSectionProvider())
        addNodeProvider(DevicesNodeProvider())
        addFooterNodeProvider(DevicesDividerProvider())
    }

    /**
     * Any node class not listed here gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when(data[position]) {
            is DeviceSectionNode -> {
                0
            }
            is DeviceNode -> {
                1
            }
            is DeviceDividerNode -> {
                2
            }
            is DeviceFooterNode -> {
                5
            }
            else -> {
                -1
            }
        }
    }

}
