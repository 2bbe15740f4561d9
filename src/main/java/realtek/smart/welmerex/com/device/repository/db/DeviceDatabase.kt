/*
 * Defines the Room database that holds the seven device tables and exposes one DAO per table.
 * Callers get the database through getInstance and reach data only through the DAO properties,
 * whose implementations Room generates. The instance is built lazily with double-checked locking
 * on the companion object and uses the application from BaseApplication. It allows queries on the
 * main thread. On an upgrade it recreates the tables, dropping stored rows, because no migrations
 * are registered.
 */
package realtek.smart.welmerex.com.device.repository.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fSmsMessageDao
import realtek.smart.welmerex.com.device.repository.db.dao.Lg6121fTopologyDao
import realtek.smart.welmerex.com.device.repository.db.dao.ProductPreferenceSettingsDao
import realtek.smart.welmerex.com.device.repository.db.dao.UserDeviceDao
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductAttrDao
import realtek.smart.welmerex.com.device.repository.db.dao.UserProductUpgradeDao
import realtek.smart.welmerex.com.device.repository.db.dao.Xr2142tRouterTopologyDao
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.repository.db.po.ProductPreferenceSettingsEntity
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice
import realtek.smart.welmerex.com.device.repository.db.po.UserProductAttrPo
import realtek.smart.welmerex.com.device.repository.db.po.UserProductUpgradePo
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

/**
 * 一个实体对应一个数据库表
 * 修改数据库之后需要更改版本号，迁移时使用fallbackToDestructiveMigration清空数据库
 */
@Database(entities = [UserDevice::class, UserProductUpgradePo::class, UserProductAttrPo::class,
    ProductPreferenceSettingsEntity::class, Xr2142tTopology::class, Lg6121fTopology::class,
    Lg6121fSmsMessage::class],
    version = DEVICE_DATABASE_VERSION, exportSchema = DEVICE_DATABASE_EXPORT_SCHEMA)
abstract class DeviceDatabase : RoomDatabase() {
    /**
     * The Dao that provides access to the database.
     */
    abstract val userDeviceDao: UserDeviceDao
    abstract val userProductUpgradeDao: UserProductUpgradeDao
    abstract val userProductAttrDao: UserProductAttrDao
    abstract val productPreferenceSettingsDaoDao: ProductPreferenceSettingsDao
    abstract val lg6121fRouterTopologyDao: Lg6121fTopologyDao
    abstract val xr2142tRouterTopologyDao: Xr2142tRouterTopologyDao
    abstract val lg6121fSmsMessageDao: Lg6121fSmsMessageDao

    companion object {
        //懒加载单例
        @Volatile
        private var instance: DeviceDatabase? = null

        /**
         * Returns the one shared database. The first unlocked read skips the lock once the
         * database is built. The second read inside the lock stops two threads that both saw null
         * from building two databases.
         */
        fun getInstance(): DeviceDatabase {
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    // If another thread built the database while this one waited for the lock, the
                    // elvis reuses that instance instead of building again.
                    localInstance = instance ?: Room.databaseBuilder(
                        BaseApplication.getApp(),
                        DeviceDatabase::class.java,
                        DEVICE_DATABASE_NAME
                    )
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries() //允许mainThread查询
                        .build()
                    // The volatile field is set only after build returns, so other threads see
                    // either null or a complete database, never one half built.
                    instance = localInstance
                    // Returns from inside the lock; the non-null assertion holds because
                    // localInstance was just assigned a non-null value.
                    return localInstance!!
                }
            }
            // Reached only when the first unlocked read already found a built instance.
            return localInstance
        }
    }
}
