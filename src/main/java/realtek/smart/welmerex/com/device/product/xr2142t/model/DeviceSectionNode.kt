/*
 * An expandable section header with a name and state. Its children are the given list itself, so
 * changes to childNodes appear under the section.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class DeviceSectionNode(
  var name: String,
  var state: DeviceState,
  var childNodes: MutableList<BaseNode>
) : BaseExpandNode() {
  override val childNode: MutableList<BaseNode> get() = childNodes

}
