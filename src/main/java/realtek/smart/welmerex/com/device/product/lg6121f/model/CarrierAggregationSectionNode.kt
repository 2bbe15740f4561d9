/*
 * Expandable named section in the carrier aggregation tree whose children are the childNodes list
 * itself, so editing that list changes the section's children.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class CarrierAggregationSectionNode(var name: String, var state: CarrierAggregationState, var childNodes: MutableList<BaseNode>) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode>
        get() = childNodes
}
