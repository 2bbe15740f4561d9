/*
 * Declares Room access to the bound-device table. A row is found by username, family id and a MAC
 * that may sit in any of three columns: device MAC, main router MAC or main product MAC. Several
 * queries therefore OR together one clause per MAC column. They rely on AND binding tighter than
 * OR, so each clause keeps its own username filter. Reads come as Flowable streams or blocking
 * Sync calls, and inserts replace on conflict.
 */
package realtek.smart.welmerex.com.device.repository.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_DEVICE_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_FAMILY_ID
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_PRODUCT_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_DEVICE
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice

@Dao
interface UserDeviceDao {

    /**
     * Returns the rowid that REPLACE wrote for the device.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userDevice: UserDevice): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userDevices: List<UserDevice>)

    @Delete
    fun delete(userDevice: UserDevice)

    @Delete
    fun deleteList(userDeviceList: List<UserDevice>)

    /**
     * Uses the literal table name instead of TABLE_NAME_USER_DEVICE, so renaming that constant
     * does not reach this query; it returns every user's devices.
     */
    @Query("SELECT * FROM UserDevice")
    fun queryUserDevices(): List<UserDevice>

    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryUserDevices(username: String?): Flowable<List<UserDevice>>

    /**
     * familyId is an Int, so unlike the string arguments it can never bind as NULL.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId")
    fun queryUserDevices(username: String?, familyId: Int): Flowable<List<UserDevice>>

    /**
     * A row matches when deviceMac equals any of its three MAC columns for that user and family.
     * For example, a router's MAC also returns rows whose RouterMainMac holds it, so the list can
     * hold several devices.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId AND $PRIMARY_KEY_DEVICE_MAC = :deviceMac OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :deviceMac AND $PRIMARY_KEY_FAMILY_ID = :familyId OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :deviceMac AND $PRIMARY_KEY_FAMILY_ID = :familyId")
    fun queryUserDevice(username: String?, familyId: Int, deviceMac: String?): Flowable<List<UserDevice>>

    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId")
    fun queryUserDevicesSync(username: String?, familyId: Int): List<UserDevice>

    /**
     * Same three-column match as the Flowable version, but returns one row; when several rows
     * match, Room returns the first.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId AND $PRIMARY_KEY_DEVICE_MAC = :deviceMac OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :deviceMac AND $PRIMARY_KEY_FAMILY_ID = :familyId OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :deviceMac AND $PRIMARY_KEY_FAMILY_ID = :familyId")
    fun queryUserDeviceSync(username: String?, familyId: Int, deviceMac: String?): UserDevice?

    //使用OR同时匹配设备MAC和主产品MAC
    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_DEVICE_MAC = :deviceMac AND $PRIMARY_KEY_USERNAME = :username OR $PRIMARY_KEY_MAIN_PRODUCT_MAC = :deviceMac AND $PRIMARY_KEY_USERNAME = :username")
    fun queryUserDevice(username: String?, deviceMac: String?): Flowable<List<UserDevice>>

    /**
     * This query does not check family id, so a row from any of the user's families can match; the
     * device MAC and main product MAC columns are compared, and Room returns the first match.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_DEVICE_MAC = :deviceMac OR $PRIMARY_KEY_MAIN_PRODUCT_MAC = :deviceMac AND $PRIMARY_KEY_USERNAME = :username")
    fun queryUserDeviceSync(username: String?, deviceMac: String?): UserDevice?

    @Update
    fun update(userDevice: UserDevice)

    /**
     * Deletes every row of the user's family that holds the MAC in any of the three columns.
     * Deleting by a main device's MAC therefore also removes rows that name it as main router or
     * main product.
     */
    @Query("DELETE FROM $TABLE_NAME_USER_DEVICE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :mac OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mac OR $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_FAMILY_ID = :familyId AND $PRIMARY_KEY_DEVICE_MAC = :mac")
    fun deleteByUsernameAndDeviceMac(username: String?, familyId: Int, mac: String?)

}
