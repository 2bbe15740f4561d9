/*
 * Room entity that stores one router topology snapshot per user and main router: the main router's
 * status, its child routers and the devices attached to them. Username and main router MAC form
 * the composite key. The single MainRouter and the two lists are held as individual columns
 * through the type converters declared on the class. The nested data classes keep almost every
 * value as a nullable string, and small computed properties turn selected string flags into
 * booleans.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import java.util.ArrayList
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_XR2142T_ROUTER_TOPOLOGY

/**
 * Because the primary key combines username with main router MAC, the same user can keep separate
 * topologies for different main routers, and the same main router can be stored under different
 * users.
 */
@Entity(tableName = TABLE_NAME_XR2142T_ROUTER_TOPOLOGY,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_MAIN_ROUTER_MAC])
/**
 * Room needs these converters because main, childList and deviceList are not column types it can
 * store directly. Each of these columns holds a whole object or list as one value.
 */
@TypeConverters(X1RouterInfoConverter::class, X1ChildRouterInfoConverter::class, X1DeviceInfoConverter::class)
class Xr2142tTopology {
    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username = ""
    @ColumnInfo(name = PRIMARY_KEY_MAIN_ROUTER_MAC)
    var mainRouterMac = ""

    @ColumnInfo(name = MAIN_ROUTER)
    var main = MainRouter()
    @ColumnInfo(name = CHILD_ROUTER_LIST)
    var childList: MutableList<ChildRouter> = ArrayList()
    @ColumnInfo(name = DEVICE_LIST)
    var deviceList: MutableList<Device> = ArrayList()

    /**
     * These names are the column names used in the annotations above. Renaming one changes the
     * table schema, so stored data would have to be migrated.
     */
    companion object {
        const val MAIN_ROUTER = "MainRouter"
        const val CHILD_ROUTER_LIST = "ChildRouterList"
        const val DEVICE_LIST = "DeviceList"
    }

    data class MainRouter(
        var name: String? = null,
        var wanIp: String? = null,
        var mac: String? = null,
        var netState: String? = null,
        var upSpeed: String? = null,
        var downSpeed: String? = null,
        var upTime: String? = null,
        var wifi24Ssid: String? = null,
        var wifi24State: String? = null,
        var wifi58Ssid: String? = null,
        var wifi58State: String? = null,
        var wifi58HighSsid: String? = null,
        var wifi58HighState: String? = null,
        var hwVersion: String? = null,
        var fwVersion: String? = null,
        var fwDate: String? = null,
        var deviceType: String? = null,
        var areaCode: String? = null,
        var wanLinkMode: String? = null,
        var fiLinkState: String? = null,
        var addressType: String? = null,
        var cpuUsage: String? = null,
        var ramUsage: String? = null,
        var qosAcceleratorEnable: String? = null,
        var gameAcceleratorEnable: String? = null,
        var fireWallEnable: String? = null,
        var ledSwitch: String? = null,
        var ledLightLevel: String? = null,
        var netQuality: String? = null,
        var activeDeviceCount: String? = null,
        var wanUptime: String? = null,
        var meshEnable: String? = null,
        var meshMode: String? = null,
        var sn: String? = null
    ) {
        /**
         * Every flag is stored as a string, so only exactly "1" counts as enabled. Null, "0",
         * "true" and any other value all read as false.
         */
        val isQosAccelerator get() = "1" == qosAcceleratorEnable
        val isGameAccelerator get() = "1" == gameAcceleratorEnable
        val isFirewall get() = "1" == fireWallEnable
        val isMeshEnable get() = "1" == meshEnable
        /**
         * This test is the reverse of the others: it is true only when fiLinkState is exactly "0".
         * A null fiLinkState gives false.
         */
        val isRestore get() = "0" == fiLinkState
    }

    /**
     * routerNumber defaults to -1 when no value is supplied, unlike the other fields, which
     * default to null.
     */
    data class ChildRouter(
        var routerDeviceID: String? = null,
        var routerNumber: Int = -1,
        var name: String? = null,
        var wanIp: String? = null,
        var mac: String? = null,
        var netState: String? = null,
        var upSpeed: String? = null,
        var downSpeed: String? = null,
        var upTime: String? = null,
        var hwVersion: String? = null,
        var fwVersion: String? = null,
        var fwDate: String? = null,
        var deviceType: String? = null,
        var areaCode: String? = null,
        var wlan0Mac: String? = null,
        var wlan1Mac: String? = null,
        var childRouterAccessType: String? = null,
        var dbm: String? = null, var meshEnable: String? = null, var meshMode: String? = null,
    )

    /**
     * parentFormatMac has no default, so every Device must be constructed with a non-null parent
     * MAC. parentRouterNumber falls back to -1.
     */
    data class Device(
        var parentFormatMac: String,
        var parentRouterNumber: Int = -1,
        var ip: String? = null,
        var mac: String? = null,
        var name: String? = null,
        var nameAlias: String? = null,
        var uuid: String? = null,
        var deviceType: String? = null,
        var deviceFactory: String? = null,
        var deviceModel: String? = null,
        var os: String? = null,
        var osVersion: String? = null,
        var netState: String? = null,
        var netMonopoly: String? = null,
        var accessEnable: String? = null,
        var accessType: String? = null,
        var accessTime: String? = null,
        var upSpeed: String? = null,
        var downSpeed: String? = null,
        var speedLimit: String? = null,
        var downLimit: String? = null,
        var upLimit: String? = null,
        var greenNetEnable: String? = null
    ) {

        // As with the router flags, only a speedLimit of exactly "1" marks the device as limited.
        // The separate upLimit and downLimit values are not checked here.
        val isSpeedLimit get() = "1" == speedLimit
    }
}
