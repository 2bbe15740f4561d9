/*
 * Declares Room access to one router model's topology table, keyed by username and main router
 * MAC. Data goes in through REPLACE inserts. It comes out through Flowable streams that re-emit
 * after table changes, blocking Sync calls, and a LiveData observer for a single router.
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
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_LG6121F_ROUTER_TOPOLOGY
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology

//RxJava版本
@Dao
interface Lg6121fTopologyDao {

    /**
     * REPLACE overwrites a stored topology with the same key, so a new snapshot takes the old
     * one's place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(topology: Lg6121fTopology)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(topologyList: List<Lg6121fTopology>)

    @Update
    fun update(topology: Lg6121fTopology)

    @Delete
    fun delete(topology: Lg6121fTopology)

    /**
     * Returns every user's topology rows; the username overloads below narrow the result to one
     * account.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY")
    fun queryRouterTopologyList(): Flowable<List<Lg6121fTopology>>

    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY")
    fun queryRouterTopologyListSync(): List<Lg6121fTopology>

    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryRouterTopologyListSync(username: String?): List<Lg6121fTopology>

    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryRouterTopologyList(username: String?): Flowable<List<Lg6121fTopology>>

    /**
     * Emits a list even for one router, so an empty list means no topology is stored for that user
     * and MAC.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopology(username: String?, mainRouterMac: String?): Flowable<List<Lg6121fTopology>>

    /**
     * Clears one router's topology for one user; other routers and users keep their rows.
     */
    @Query("DELETE FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun deleteByUsernameAndRouterMac(username: String?, mainRouterMac: String?)

    /**
     * Returns null when no row matches; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopologySync(username: String?, mainRouterMac: String?): Lg6121fTopology?

    @Query("SELECT * FROM $TABLE_NAME_LG6121F_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopologyLiveData(username: String?, mainRouterMac: String?): LiveData<Lg6121fTopology>

}
