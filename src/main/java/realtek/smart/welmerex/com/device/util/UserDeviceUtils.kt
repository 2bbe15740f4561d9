/*
 * Reads and updates the signed-in user's saved device rows in the device database, each keyed by
 * the provider's username, family id and a MAC with its format removed. The name lookup runs its
 * query inside an Observable, while the other helpers call the DAO directly on the caller's
 * thread. updateDeviceName chains them: it reads the row with queryDeviceSync, changes the name
 * and writes it back with updateDevice.
 */
package realtek.smart.welmerex.com.device.util

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.business.IUserProvider
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice

object UserDeviceUtils {


    /**
     * The MAC has its format stripped before it is passed to the DAO, as in queryDeviceSync;
     * a missing row gives an empty name.
     */
    fun getDeviceName(deviceMac: String): Observable<String> {
        // Observable.just reads the provider when the call is made, but the query inside map runs
        // only on subscription.
        return Observable.just(ProviderManager.userProvider).map { provider: IUserProvider ->
            DeviceDatabase.getInstance()
                .userDeviceDao
                .queryUserDeviceSync(provider.username, provider.familyId, MacAddressUtils.removeFormatMac(deviceMac))?.deviceName ?: ""
        }
    }

    fun updateDeviceName(deviceMac: String, deviceName: String?){
        // If no row matches, nothing is written; a null name is stored as an empty string.
        val device = queryDeviceSync(deviceMac)
        device?.let {
            it.deviceName = deviceName ?: ""
        }
        device?.let {
            updateDevice(it)
        }
    }

    /**
     * This is a blocking read that returns null when no row matches.
     */
    fun queryDeviceSync(mac: String): UserDevice? {
        val userProvider = ProviderManager.userProvider
        return DeviceDatabase.getInstance()
            .userDeviceDao
            .queryUserDeviceSync(userProvider.username,
                userProvider.familyId, MacAddressUtils.removeFormatMac(mac))
    }

    /**
     * It uses the same key as queryDeviceSync but returns the DAO's list stream instead of one
     * row.
     */
    fun queryDevice(mac: String): Flowable<List<UserDevice>>{
        val userProvider = ProviderManager.userProvider
        return DeviceDatabase.getInstance()
            .userDeviceDao
            .queryUserDevice(userProvider.username,
                userProvider.familyId,MacAddressUtils.removeFormatMac(mac))
    }

    /**
     * It writes the whole row back, so the key of the row passed in chooses which record changes.
     */
    fun updateDevice(userDevice: UserDevice){
        DeviceDatabase.getInstance()
            .userDeviceDao
            .update(userDevice)
    }

}
