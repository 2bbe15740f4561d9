/*
 * Renders the device list's mixed rows by registering one provider per row kind and mapping each
 * node class to a view type number that picks the provider.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceDividerNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceFooterNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceNode
import realtek.smart.welmerex.com.device.product.xr2142t.model.DeviceSectionNode

internal class DevicesAdapter(data: MutableList<BaseNode>) : BaseNodeAdapter(data) {
    init {
        // The section header spans the full width, and the divider and footer providers are
        // registered as footer node providers.
        addFullSpanNodeProvider(DevicesSectionProvider())
        addNodeProvider(DevicesNodeProvider())
        addFooterNodeProvider(DevicesDividerProvider())
        addFooterNodeProvider(DevicesFooterProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data[position]
        // The number is matched against the registered providers' item types. A node of any other
        // class yields -1.
        return when (item) {
            is DeviceSectionNode -> 0
            is DeviceNode -> 1
            is DeviceDividerNode -> 2
            is DeviceFooterNode -> 5
            else -> -1
        }
    }
}
