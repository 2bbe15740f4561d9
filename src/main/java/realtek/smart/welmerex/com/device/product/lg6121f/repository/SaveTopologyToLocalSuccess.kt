/*
 * Overwrites the received topology with the router, child and device lists from the response, then
 * caches it and stores it in the database. The topology's `username` and `mainRouterMac` are left
 * as they were.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

internal class SaveTopologyToLocalSuccess(
    private val response: TopologyResponse,
    private val repository: RouterRepository
) :
    (Lg6121fTopology) -> Unit {

    override fun invoke(p1: Lg6121fTopology) {
        p1.main = response.toMainRouter()
        repository.mainDevice?.let {
            p1.main.name = it.deviceName
        }
        // Clearing before `addAll` replaces the lists; without it, entries would pile up on each
        // refresh.
        p1.childs.clear()
        p1.childs.addAll(response.toChildRouters())
        p1.devices.clear()
        p1.devices.addAll(response.toDevices())
        repository.cacheTopology(p1)
        DeviceDatabase.getInstance().lg6121fRouterTopologyDao.insert(p1)
    }
}
