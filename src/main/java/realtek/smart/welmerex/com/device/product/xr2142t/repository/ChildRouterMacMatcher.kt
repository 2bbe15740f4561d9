/*
 * Predicate for finding a child router: it keeps the wanted MAC and tests each ChildRouter's mac
 * against it with MacAddressUtils.macCompare.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils

internal class ChildRouterMacMatcher(private val childRouterMac: String): Function1<Xr2142tTopology.ChildRouter, Boolean> {
    override fun invoke(childRouter: Xr2142tTopology.ChildRouter): Boolean {
        return MacAddressUtils.macCompare(childRouter.mac, childRouterMac);
    }
}
