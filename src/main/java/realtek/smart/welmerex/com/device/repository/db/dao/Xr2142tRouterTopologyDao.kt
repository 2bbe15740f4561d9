/*
 * Declares Room access to a second router model's topology table, keyed by username and main
 * router MAC. It mirrors the other topology DAO: REPLACE inserts, Flowable streams, blocking Sync
 * reads and a nullable LiveData for one router. Callers pick the DAO that matches the router model
 * they hold.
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
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_XR2142T_ROUTER_TOPOLOGY
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology

@Dao
interface Xr2142tRouterTopologyDao {

    /**
     * REPLACE overwrites a stored topology with the same key, so saving a new snapshot needs no
     * prior delete.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(topology: Xr2142tTopology)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(topologyList: List<Xr2142tTopology>)

    @Update
    fun update(topology: Xr2142tTopology)

    @Delete
    fun delete(topology: Xr2142tTopology)

    /**
     * Emits every user's topology rows and re-emits whenever the table changes.
     */
    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY")
    fun queryRouterTopologyList(): Flowable<List<Xr2142tTopology>>

    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY")
    fun queryRouterTopologyListSync(): List<Xr2142tTopology>

    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryRouterTopologyListSync(username: String?): List<Xr2142tTopology>

    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username")
    fun queryRouterTopologyList(username: String?): Flowable<List<Xr2142tTopology>>

    /**
     * Emits a list for one router, so an empty list means no topology is stored for that user and
     * MAC.
     */
    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopology(username: String?, mainRouterMac: String?): Flowable<List<Xr2142tTopology>>

    /**
     * Clears one router's topology for one user without touching other rows.
     */
    @Query("DELETE FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun deleteByUsernameAndRouterMac(username: String?, mainRouterMac: String?)

    /**
     * Returns null when nothing matches; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopologySync(username: String?, mainRouterMac: String?): Xr2142tTopology?

    @Query("SELECT * FROM $TABLE_NAME_XR2142T_ROUTER_TOPOLOGY WHERE $PRIMARY_KEY_USERNAME = :username AND $PRIMARY_KEY_MAIN_ROUTER_MAC = :mainRouterMac")
    fun queryRouterTopologyLiveData(username: String?, mainRouterMac: String?): LiveData<Xr2142tTopology?>
}
