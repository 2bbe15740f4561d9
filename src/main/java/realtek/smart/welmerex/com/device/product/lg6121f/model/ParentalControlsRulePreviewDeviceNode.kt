/*
 * Wraps a ParentalControlsResponse.Device as a BaseNode for the library's node-based list
 * adapters, and also implements IParentalControlsRulePreviewNode.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

/**
 * type defaults to DEVICE and childNode to null, so the node has no children unless given a list;
 * lastNode has no default.
 */
data class ParentalControlsRulePreviewDeviceNode(
    val device: ParentalControlsResponse.Device,
    override val type: ParentalControlsRulePreviewSectionType = ParentalControlsRulePreviewSectionType.DEVICE,
    override val lastNode: Boolean,
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode(), IParentalControlsRulePreviewNode
