/*
 * Models one expandable section heading in the rule preview list, holding the nodes shown beneath
 * it.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * type defaults to SECTION, while childType records what kind of nodes sit in childNode.
 */
data class ParentalControlsRulePreviewSectionNode(
    val name: String,
    val desc: String = "",
    val childType: ParentalControlsRulePreviewSectionType,
    override val type: ParentalControlsRulePreviewSectionType = ParentalControlsRulePreviewSectionType.SECTION,
    override val lastNode: Boolean,
    override val childNode: MutableList<BaseNode>?
) : BaseExpandNode(), IParentalControlsRulePreviewNode
