/*
 * Passes topology queries and online, offline and blacklist device lookups straight to the
 * RouterRepository singleton, adding no state of its own.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository

class DevicesViewModel : AbstractProductViewModel() {

    fun queryTopology() = RouterRepository.get().queryTopology()

    fun getOnlineDevices() = RouterRepository.get().getOnlineDevices()
    fun getOfflineDevices() = RouterRepository.get().getOfflineDevices()
    fun getBlacklistDevices() = RouterRepository.get().getBlacklistDevices()

}
