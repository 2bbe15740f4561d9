/*
 * When the new network state differs from the stored one, writes it into the main router, caches
 * the topology through the owning repository, then persists it through the DAO.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

private class UpdateRouterNetStateTopologyAction(private val netState: String?,
                                                 private val owner: RouterRepository
): (Xr2142tTopology?) -> Unit {
    override fun invoke(topology: Xr2142tTopology?) {
        // 路由器的网络连接状态没有变更时，不更新数据。
        if (topology!!.main.netState == netState) {
            return
        }
        topology.main.netState = netState
        owner.cacheTopology(topology)
        DeviceDatabase.getInstance().xr2142tRouterTopologyDao.update(topology)
    }
}
