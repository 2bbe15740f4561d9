/*
 * Leaf tree node pairing a state with a topic item and its child topic items, which stay plain
 * data rather than tree children.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode

data class CarrierAggregationNode(var state: CarrierAggregationState, var topic: MobileNetworkItemBean, var childTopicList: List<MobileNetworkItemBean>) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
