/*
 * A footer row in the device tree list; the null child list means it never expands.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

import com.chad.library.adapter.base.entity.node.BaseNode

class DeviceFooterNode() : BaseNode() {
  override val childNode: MutableList<BaseNode>? get() = null
}
