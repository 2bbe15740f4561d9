/*
 * Expandable header node with a name and state; its children are the childNodes list itself, so
 * editing that list changes rows shown.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class DeviceSectionNode(
    var name: String,
    var state: DeviceState,
    var childNodes: MutableList<BaseNode>
) : BaseExpandNode() {

    override val childNode: MutableList<BaseNode>?
        get() = childNodes
}
