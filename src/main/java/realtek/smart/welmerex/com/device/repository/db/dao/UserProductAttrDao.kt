/*
 * Declares Room access to per-user product attributes keyed by username. It has REPLACE inserts,
 * entity-based update and delete, and reads as a full-table list, a Flowable stream or a single
 * nullable row.
 */
package realtek.smart.welmerex.com.device.repository.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_PRODUCT_ATTR
import realtek.smart.welmerex.com.device.repository.db.po.UserProductAttrPo

@Dao
interface UserProductAttrDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userProductAttr: UserProductAttrPo): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userProductAttrList: List<UserProductAttrPo>)

    @Update
    fun update(userDevice: UserProductAttrPo)

    @Delete
    fun delete(userProductAttr: UserProductAttrPo)

    @Delete
    fun deleteList(userProductAttrList: List<UserProductAttrPo>)

    /**
     * Uses the literal table name, so it does not follow TABLE_NAME_USER_PRODUCT_ATTR if that
     * constant changes.
     */
    @Query("SELECT * FROM UserProductAttr")
    fun query(): List<UserProductAttrPo>

    @Query("SELECT * FROM $TABLE_NAME_USER_PRODUCT_ATTR WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryByUsername(username: String?): Flowable<List<UserProductAttrPo>>

    /**
     * Returns null when the user has no row; with several rows, Room returns only the first.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER_PRODUCT_ATTR WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryByUsernameSync(username: String?): UserProductAttrPo?

    @Query("DELETE FROM $TABLE_NAME_USER_PRODUCT_ATTR WHERE $PRIMARY_KEY_USERNAME = :username")
    fun deleteByUsername(username: String?)
}
