/*
 * On an `ApiException`, builds a new `Lg6121fTopology` from the response, keeps it in the
 * repository cache and inserts it into the local database; any other Throwable is ignored.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

internal class SaveTopologyToLocalError(
    private val username: String,
    private val repository: RouterRepository,
    private val response: TopologyResponse
) :
    (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        if (p1 is ApiException) {
            // A fresh topology is built here because no stored one is at hand on the error path,
            // so `username` and `mainRouterMac` must be set explicitly.
            val topology = Lg6121fTopology()
            topology.username = username
            topology.mainRouterMac = repository.mainRouterMac
            topology.main = response.toMainRouter()
            // The main router takes its name from the repository's main device when one exists;
            // otherwise the name from `toMainRouter()` is kept.
            repository.mainDevice?.let {
                topology.main.name = it.deviceName
            }
            topology.childs.addAll(response.toChildRouters())
            topology.devices.addAll(response.toDevices())
            // The cache is updated before the database insert, so in-memory readers see the new
            // topology even if the insert fails.
            repository.cacheTopology(topology)
            DeviceDatabase.getInstance().lg6121fRouterTopologyDao.insert(topology)
        }
    }
}
