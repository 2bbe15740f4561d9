/*
 * Leaf divider node in the carrier aggregation tree; a null childNode means it has no children.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode

class CarrierAggregationDividerNode : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
