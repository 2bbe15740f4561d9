/*
 * Overwrites a given topology record with the server response: the main router info, child routers
 * and devices replace the old values. The record is then cached in the repository and inserted
 * into the database.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

class SaveTopologyToLocalAction(private val response: TopologyResponse, private val repository: RouterRepository): Function1<Xr2142tTopology, Unit> {
    override fun invoke(topology: Xr2142tTopology) {
        topology.main = response.toMainRouterInfoPo()
        if (repository.mainDevice != null) topology.main.name = repository.mainDevice!!.deviceName
        // Both lists are cleared before they are refilled, so routers or devices from the previous
        // record do not remain.
        topology.childList.clear()
        topology.childList.addAll(response.toChildRouterInfoPoList())
        topology.deviceList.clear()
        topology.deviceList.addAll(response.toRouterDeviceInfoPoList())
        repository.cacheTopology(topology)
        DeviceDatabase.getInstance().xr2142tRouterTopologyDao.insert(topology)
    }
}
