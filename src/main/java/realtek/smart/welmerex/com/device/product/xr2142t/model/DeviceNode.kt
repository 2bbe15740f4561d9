/*
 * A leaf row for one topology device and its state. Both fields are mutable, so a row can be
 * updated in place.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import com.chad.library.adapter.base.entity.node.BaseNode
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

class DeviceNode(
  var deviceEntity: Xr2142tTopology.Device,
  var state: DeviceState
) : BaseNode() {
  override val childNode: MutableList<BaseNode>? get() = null
}
