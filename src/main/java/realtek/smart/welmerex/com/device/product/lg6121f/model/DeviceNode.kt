/*
 * Leaf list node pairing one topology device with its DeviceState; it returns null children, so it
 * never expands.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode

import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

class DeviceNode(var deviceInfoPo: Lg6121fTopology.Device, var state: DeviceState) :
    BaseNode() {

    override val childNode: MutableList<BaseNode>?
        get() = null
}
