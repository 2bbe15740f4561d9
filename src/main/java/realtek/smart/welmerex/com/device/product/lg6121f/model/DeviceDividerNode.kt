/*
 * Childless leaf node that marks a divider row in a node-based list adapter.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode

class DeviceDividerNode : BaseNode() {

    override val childNode: MutableList<BaseNode>?
        get() = null
}
