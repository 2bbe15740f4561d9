/*
 * When the failure is an ApiException, this builds a new Xr2142tTopology from the server response.
 * It caches the topology in the repository and inserts it into the local database. Any other
 * throwable is dropped without action.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

class SaveTopologyErrorHandler(
    private val username: String,
    private val repository: RouterRepository,
    private val response: TopologyResponse
): Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        if (e is ApiException) {
            val topology = Xr2142tTopology()
            topology.username = username
            topology.mainRouterMac = repository.mainRouterMac
            topology.main = response.toMainRouterInfoPo()
            // The main router's name comes from the repository's mainDevice when one is present.
            // Otherwise it keeps the name that the response supplied.
            if (repository.mainDevice != null) topology.main.name = repository.mainDevice!!.deviceName
            topology.childList.addAll(response.toChildRouterInfoPoList())
            topology.deviceList.addAll(response.toRouterDeviceInfoPoList())
            repository.cacheTopology(topology)
            DeviceDatabase.getInstance().xr2142tRouterTopologyDao.insert(topology)
        }
    }
}
