/*
 * Applies a rename to a stored topology. If routerMac belongs to the main router, the name is also
 * synced to the user-device record and to the product's local name. Otherwise the matching child
 * router is renamed. Each rename is cached in the repository and then written to the database with
 * update.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.util.UserDeviceUtils

class UpdateRouterNameAction(
    private val routerMac: String,
    private val repository: RouterRepository,
    private val routerName: String
): Function1<Xr2142tTopology, Unit> {
    override fun invoke(topology: Xr2142tTopology) {
        // 判断主路由器还是子路由器
        if (MacAddressUtils.macCompare(topology.main.mac, routerMac)) {
            // 同步设备名
            UserDeviceUtils.updateDeviceName(repository.mainRouterMac, routerName)
            AbstractProductViewModel.updateProductLocalName(routerName)
            topology.main.name = routerName
            repository.cacheTopology(topology)
            DeviceDatabase.getInstance().xr2142tRouterTopologyDao.update(topology)
        } else {
            // If no child router matches routerMac, nothing is renamed, cached or written.
            topology.childList.find {
                MacAddressUtils.macCompare(it.mac, routerMac)
            }?.let {
                it.name = routerName
                repository.cacheTopology(topology)
                DeviceDatabase.getInstance().xr2142tRouterTopologyDao.update(topology)
            }
        }
    }
}
