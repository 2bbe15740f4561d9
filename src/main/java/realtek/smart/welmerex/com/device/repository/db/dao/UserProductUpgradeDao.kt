/*
 * Declares Room access to upgrade records kept per username and main router MAC. Query strings are
 * joined from the table and column constants, which must stay compile-time constants for the
 * annotation to accept them. Reads come as Flowable streams, blocking Sync calls and, for a single
 * router, a LiveData that Room refreshes after the table changes. Deletes remove all of one user's
 * records or one router's.
 */
package realtek.smart.welmerex.com.device.repository.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_PRODUCT_UPGRADE
import realtek.smart.welmerex.com.device.repository.db.po.UserProductUpgradePo

@Dao
interface UserProductUpgradeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userProductUpgrade: UserProductUpgradePo): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userProductUpgradeList: List<UserProductUpgradePo>)

    @Update
    fun update(userProductUpgrade: UserProductUpgradePo)

    @Delete
    fun delete(userProductUpgrade: UserProductUpgradePo)

    @Delete
    fun deleteList(userProductUpgradeList: List<UserProductUpgradePo>)

    /**
     * The joined string reads SELECT * FROM UserProductUpgrade WHERE Username=:username, so the
     * spaces around WHERE must be kept when editing.
     */
    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE "
            + PRIMARY_KEY_USERNAME + "=:username")
    fun queryUpgradeList(username: String?): Flowable<List<UserProductUpgradePo>>

    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE "
            + PRIMARY_KEY_USERNAME + "=:username")
    fun queryUpgradeListSync(username: String?): List<UserProductUpgradePo>

    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE " + PRIMARY_KEY_USERNAME
            + "=:username AND " + PRIMARY_KEY_MAIN_ROUTER_MAC + "=:mainRouterMac")
    /**
     * Returns a list even though username and router MAC pick one router, so an empty list means
     * no upgrade record is stored.
     */
    fun queryUpgrade(username: String?, mainRouterMac: String?): Flowable<List<UserProductUpgradePo>>

    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE " + PRIMARY_KEY_USERNAME
            + "=:username AND " + PRIMARY_KEY_MAIN_ROUTER_MAC + "=:mainRouterMac")
    /**
     * Returns null when no record exists for that user's router.
     */
    fun queryUpgradeSync(username: String?, mainRouterMac: String?): UserProductUpgradePo?

    /**
     * 通过LiveData监听对应用户和主路由器的升级数据变化
     */
    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE " + PRIMARY_KEY_USERNAME
            + "=:username AND " + PRIMARY_KEY_MAIN_ROUTER_MAC + "=:mainRouterMac")
    /**
     * The LiveData type is nullable because its value is null while no row matches.
     */
    fun queryUpgradeLiveData(username: String?, mainRouterMac: String?): LiveData<UserProductUpgradePo?>

    /**
     * 查询整个表的升级数据
     */
    @Query("SELECT * FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE)
    fun queryAllUpgradeListSync(): List<UserProductUpgradePo>

    /**
     * Removes every upgrade record of one user across all of that user's routers.
     */
    @Query("DELETE FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE " + PRIMARY_KEY_USERNAME + "=:username")
    fun deleteByUsername(username: String?)

    @Query("DELETE FROM " + TABLE_NAME_USER_PRODUCT_UPGRADE + " WHERE "
            + PRIMARY_KEY_USERNAME + "=:username AND " + PRIMARY_KEY_MAIN_ROUTER_MAC
            + "=:mainRouterMac")
    /**
     * Removes only one router's upgrade records for the user.
     */
    fun deleteByUsernameAndRouterMac(username: String?, mainRouterMac: String?)

}
