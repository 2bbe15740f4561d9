/*
 * Declares Room access to the SMS message table. Rows are selected by username plus main router
 * MAC, optionally narrowed by element index or account. Each read has a Flowable form, which emits
 * again after the table changes, and a Sync form, which blocks the caller and returns the list
 * directly. Inserts replace rows with a clashing key, while update and delete match rows by the
 * entity's primary key.
 */
package realtek.smart.welmerex.com.device.repository.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.rxjava3.core.Flowable

import realtek.smart.welmerex.com.device.repository.db.COLUMN_ACCOUNT
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_ELEMENT_INDEX
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_LG6121F_SMS_MESSAGE
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

/**
 * 短信息数据表
 */
@Dao
interface Lg6121fSmsMessageDao {

    /**
     * Null arguments bind as SQL NULL, and "= NULL" is never true, so a null username or router
     * MAC gives an empty list.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun querySmsMessageList(username: String?, mainRouterMac: String?): Flowable<List<Lg6121fSmsMessage>>

    /**
     * Overload of the query above with an extra element-index filter; Room tells the two apart by
     * their parameter lists.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac AND $PRIMARY_KEY_ELEMENT_INDEX = :index")
    fun querySmsMessageList(username: String?, mainRouterMac: String?, index: String?): Flowable<List<Lg6121fSmsMessage>>
    /**
     * Blocking twin of the first query; it runs on the main thread without error only because the
     * builder allows main-thread queries.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun querySmsMessageListSync(username: String?, mainRouterMac: String?): List<Lg6121fSmsMessage>

    /**
     * Sorts by element index descending, so stored indexes 3, 7 and 5 come back as 7, 5, 3.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac AND $COLUMN_ACCOUNT = :account ORDER BY $PRIMARY_KEY_ELEMENT_INDEX DESC")
    fun querySmsMessageWithAccount(username: String?, mainRouterMac: String?, account: String?): Flowable<List<Lg6121fSmsMessage>>
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac AND $COLUMN_ACCOUNT = :account ORDER BY $PRIMARY_KEY_ELEMENT_INDEX DESC")
    fun querySmsMessageWithAccountSync(username: String?, mainRouterMac: String?, account: String?): List<Lg6121fSmsMessage>

    /**
     * REPLACE deletes any row with the same key before inserting, so inserting the same message
     * twice keeps one copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(msg: Lg6121fSmsMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(msgList: List<Lg6121fSmsMessage>)

    @Update
    fun update(msg: Lg6121fSmsMessage)

    @Update
    fun update(msgList: List<Lg6121fSmsMessage>)

    @Delete
    fun delete(msg: Lg6121fSmsMessage)

    @Delete
    fun delete(msgList: List<Lg6121fSmsMessage>)

    /**
     * Removes every message of every user and router.
     */
    @Query("DELETE FROM $TABLE_NAME_LG6121F_SMS_MESSAGE")
    fun clear()

    /**
     * Removes all messages of one user's router and leaves other routers' messages in place.
     */
    @Query("DELETE FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun delete(username: String?, mainRouterMac: String?)

    @Query("DELETE FROM $TABLE_NAME_LG6121F_SMS_MESSAGE WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac AND $PRIMARY_KEY_ELEMENT_INDEX = :index")
    fun delete(username: String?, mainRouterMac: String?, index: String?)

}
