/*
 * Declares Room access to per-device preference settings, selected by username and main product
 * MAC. Single inserts return the new row id, and REPLACE overwrites settings with the same key.
 * Reads include a Flowable stream, a nullable Sync lookup that returns the first match, and
 * whole-user or whole-table lists. Deletes work by entity, by user, or by user and product.
 */
package realtek.smart.welmerex.com.device.repository.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_PRODUCT_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS
import realtek.smart.welmerex.com.device.repository.db.po.ProductPreferenceSettingsEntity

/**
 * Room generates the implementation; each method runs a single statement against the preference
 * settings table.
 */
@Dao
interface ProductPreferenceSettingsDao {

    /**
     * 向数据库设置参数实体添加实体对象
     *
     * @param entity 设置参数实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ProductPreferenceSettingsEntity): Long

    /**
     * 向数据库设置参数实体添加实体对象
     *
     * @param entities 设置参数实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: List<ProductPreferenceSettingsEntity>)

    /**
     * 更新设置参数实体
     *
     * @param entity 设置参数实体
     */
    @Update
    fun update(entity: ProductPreferenceSettingsEntity)

    /**
     * 删除设置参数实体
     *
     * @param entity 设置参数实体
     */
    @Delete
    fun delete(entity: ProductPreferenceSettingsEntity)

    /**
     * Deletes each given entity by its primary key; entities with no stored row change nothing.
     */
    @Delete
    fun deleteList(entities: List<ProductPreferenceSettingsEntity>)

    /**
     * 根据条件查询设置参数实体
     *
     * @param username   用户名
     * @param productMac 设备的mac地址
     */
    @Query("SELECT * FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :productMac")
    fun queryByUsernameAndProduct(username: String?, productMac: String?): Flowable<List<ProductPreferenceSettingsEntity>>

    /**
     * 通过用户名和设备MAC地址查询设置参数实体
     *
     * @param username   用户名
     * @param productMac 产品MAC地址
     */
    @Query("SELECT * FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :productMac")
    fun queryByUsernameAndProductMacSync(username: String?, productMac: String?): ProductPreferenceSettingsEntity?

    /**
     * 查询所有数据
     */
    @Query("Select * FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS")
    fun querySync(): List<ProductPreferenceSettingsEntity>

    /**
     * 根据用户名同步查询对应多个设备的设置
     *
     * @param username 用户名
     */
    @Query("SELECT * FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryByUsernameSync(username: String?): List<ProductPreferenceSettingsEntity>

    /**
     * 删除用户所有设置
     *
     * @param username 用户名
     */
    @Query("DELETE FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS WHERE $PRIMARY_KEY_USERNAME = :username")
    fun deleteByUsername(username: String?)

    /**
     * Removes one device's settings for one user; a null argument matches no row because SQL NULL
     * never equals a value.
     */
    @Query("DELETE FROM $TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_PRODUCT_MAC = :productMac")
    fun deleteByUsernameAndProductMac(username: String?, productMac: String?)

}
