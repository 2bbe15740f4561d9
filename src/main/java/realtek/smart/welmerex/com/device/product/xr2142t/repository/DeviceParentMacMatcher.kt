/*
 * Predicate that keeps topology devices whose parentFormatMac matches the given router MAC under
 * MacAddressUtils.macCompare.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils

internal class DeviceParentMacMatcher(private val childRouterMac: String): Function1<Xr2142tTopology.Device, Boolean> {
    override fun invoke(device: Xr2142tTopology.Device): Boolean {
        return MacAddressUtils.macCompare(device.parentFormatMac, childRouterMac)
    }
}
