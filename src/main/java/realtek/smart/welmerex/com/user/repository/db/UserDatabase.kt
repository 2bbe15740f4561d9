/*
 * Defines the Room database holding the UserInfo table and hands out one lazily built instance
 * through a double-checked lock, exposing UserDao for queries.
 */
package realtek.smart.welmerex.com.user.repository.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.user.repository.db.dao.UserDao
import realtek.smart.welmerex.com.user.repository.db.po.UserInfo

@Database(
    entities = [
        UserInfo::class
    ],
    version = USER_DATABASE_VERSION,
    exportSchema = USER_DATABASE_EXPORT_SCHEMA
)
abstract class UserDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var databaseInstance: UserDatabase? = null

        val instance: UserDatabase
            get() = databaseInstance ?: synchronized(this) {
                // The inner null check stops a thread that waited on the lock from building a
                // second database once the first thread has set the field.
                databaseInstance = databaseInstance ?:
                    Room.databaseBuilder(
                        BaseApplication.getApp(),
                        UserDatabase::class.java,
                        USER_DATABASE_NAME
                    )
                        // 当数据库被破坏或升级发生故障时，Room 会从头开始重新创建数据库，而不是导致应用程序崩溃
                        .fallbackToDestructiveMigration()
                        // 允许跑在主线程上
                        .allowMainThreadQueries()
                        .build()
                // Reads the field that was just assigned inside the lock, so it is non-null here.
                databaseInstance!!
            }
    }

    abstract val userDao: UserDao
}
