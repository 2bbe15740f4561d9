package realtek.smart.welmerex.com.user.repository.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.user.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.user.repository.db.TABLE_NAME_USER
import realtek.smart.welmerex.com.user.repository.db.po.UserInfo

/**
 * 用戶
 */
@Dao
interface UserDao {

    /**
     * Returns the row id; a row with the same username is replaced, as the profile of a user who
     * logs in again is saved over the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfo: UserInfo): Long

    /**
     * Matches rows by primary key, so it changes nothing when no row has this username.
     */
    @Update
    fun update(userInfo: UserInfo)

    @Delete
    fun delete(userInfo: UserInfo)

    /**
     * Deleting a missing username is a no-op.
     */
    @Query("DELETE FROM $TABLE_NAME_USER WHERE $PRIMARY_KEY_USERNAME = :username")
    fun deleteByUsername(username: String)

    /**
     * Emits again whenever the table changes; emits null when no row matches.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER WHERE $PRIMARY_KEY_USERNAME = :username LIMIT 1")
    fun queryUserByUsername(username: String): Flowable<UserInfo?>

    /**
     * Blocking lookup; it works on the main thread only because the database allows main-thread
     * queries.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER WHERE $PRIMARY_KEY_USERNAME = :username LIMIT 1")
    fun queryUserByUsernameSync(username: String): UserInfo?

    @Query("SELECT COUNT(*) FROM $TABLE_NAME_USER WHERE $PRIMARY_KEY_USERNAME = :username")
    fun getUserCountByName(username: String): Flowable<Long?>

    /**
     * Sorted by username ascending.
     */
    @Query("SELECT * FROM $TABLE_NAME_USER ORDER BY ${UserInfo.USERNAME} ASC")
    fun queryUsers(): List<UserInfo?>?

}
