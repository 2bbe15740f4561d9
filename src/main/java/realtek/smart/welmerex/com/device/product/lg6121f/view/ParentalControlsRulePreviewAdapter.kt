/*
 * Node adapter for the rule preview. It registers one provider per row kind and picks the provider
 * for each node from the ordinal of the node's type. The section header provider spans the full
 * width.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import realtek.smart.welmerex.com.device.product.lg6121f.model.IParentalControlsRulePreviewNode

class ParentalControlsRulePreviewAdapter(beans: MutableList<BaseNode>) : BaseNodeAdapter(beans) {

    init {
        addNodeProvider(ParentalControlsRulePreviewDeviceNodeProvider())
        addNodeProvider(ParentalControlsRulePreviewDurationNodeProvider())
        addNodeProvider(ParentalControlsRulePreviewUrlFilterNodeProvider())
        addFullSpanNodeProvider(ParentalControlsRulePreviewSectionProvider())
    }

    /**
     * Picks the view type for the provider lookup. A node whose type is DEVICE returns
     * DEVICE.ordinal, which matches the device provider's itemViewType. Nodes that do not
     * implement IParentalControlsRulePreviewNode get -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is IParentalControlsRulePreviewNode) {
            return node.type.ordinal
        }
        return -1
    }

}
