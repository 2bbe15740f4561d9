/*
 * Gives the screen the router topology and its device lists. Each call goes straight through to
 * RouterRepository.get(). This class keeps no state and does not change the results.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.processors.BehaviorProcessor
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

class DevicesViewModel : AbstractProductViewModel() {

    /**
     * Returns the repository's BehaviorProcessor itself, so a subscriber gets the latest topology
     * on subscribe and each later one; nothing here caches or disposes it.
     */
    fun getTopology(): BehaviorProcessor<Lg6121fTopology> {
        return RouterRepository.get().queryTopology()
    }

    /**
     * These getters return plain lists, not streams, so a caller sees later changes only by
     * calling again or by observing getTopology().
     */
    fun getAllDevices(): List<Lg6121fTopology.Device> {
        return RouterRepository.get().getAllDevices()
    }

    fun getOnlineDevices(): List<Lg6121fTopology.Device> {
        return RouterRepository.get().getOnlineDevices()
    }

    fun getOfflineDevices(): List<Lg6121fTopology.Device> {
        return RouterRepository.get().getOfflineDevices()
    }

    fun getBlacklistDevices(): List<Lg6121fTopology.Device> {
        return RouterRepository.get().getBlacklistDevices()
    }
}
