/*
 * Writes the WAN IP, link mode and address type into the main router, caches the topology through
 * the owning repository, runs the caller's block, and then persists the topology. Unlike the
 * net-state action, it always writes, even when nothing changed.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

private class UpdateRouterWanInfoTopologyAction(private val wanIp: String?,
                                                private val wanLinkMode: String?,
                                                private val addressType: String?,
                                                private val owner: RouterRepository,
                                                private val block: () -> Unit
) : (Xr2142tTopology?) -> Unit {

    override fun invoke(topology: Xr2142tTopology?) {
        topology!!.main.wanIp = wanIp
        topology.main.wanLinkMode = wanLinkMode
        topology.main.addressType = addressType
        owner.cacheTopology(topology)
        // The block runs after caching but before the database update call is made.
        block.invoke()
        DeviceDatabase.getInstance().xr2142tRouterTopologyDao.update(topology)
    }
}
