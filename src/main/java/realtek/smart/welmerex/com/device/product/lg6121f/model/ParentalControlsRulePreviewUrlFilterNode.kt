/*
 * Models one URL filter row in the rule preview list by wrapping a UrlFilter from the parental
 * controls response.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import com.chad.library.adapter.base.entity.node.BaseNode
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

/**
 * The defaults make this a URL-typed leaf with no children.
 */
data class ParentalControlsRulePreviewUrlFilterNode(
    val urlFilter: ParentalControlsResponse.UrlFilter,
    override val type: ParentalControlsRulePreviewSectionType = ParentalControlsRulePreviewSectionType.URL,
    override val lastNode: Boolean,
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode(), IParentalControlsRulePreviewNode
