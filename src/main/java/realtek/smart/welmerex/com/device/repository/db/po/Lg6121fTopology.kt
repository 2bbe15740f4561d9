/*
 * Room entity that caches one router network snapshot per user and main router: the main router's
 * status, its child routers and the client devices attached to them. The nested data classes hold
 * the reported values, almost all as nullable strings, and their helper methods turn string flags
 * into booleans. The main router object and the two lists cannot be stored in a column directly,
 * so the converters listed in @TypeConverters map them to and from the MainRouter, ChildRouters
 * and Devices columns.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import java.util.ArrayList
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_LG6121F_ROUTER_TOPOLOGY

/**
 * The primary key is the pair (username, main router MAC), so one user can keep a separate row for
 * each main router. Both fields default to an empty string, so they should be set before
 * inserting.
 */
@Entity(tableName = TABLE_NAME_LG6121F_ROUTER_TOPOLOGY,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_MAIN_ROUTER_MAC])
/**
 * Room uses these converters for the three non-primitive properties: main, childs and devices.
 * Without them the entity would not compile.
 */
@TypeConverters(Lg6121fMainRouterInfoConverter::class, Lg6121fChildRouterInfoConverter::class,
    Lg6121fRouterDeviceInfoConverter::class)
class Lg6121fTopology {

    /**
     * Every field defaults to null, so MainRouter() can be built with no arguments, which is how
     * the entity's main property starts. On/off states stay as strings and are read through the
     * helper methods below.
     */
    data class MainRouter(
            var name: String? = null,
            var wanIp: String? = null,
            var mac: String? = null,
            var netState: String? = null,
            var upSpeed: String? = null,
            var downSpeed: String? = null,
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
            var fiLinkState: String? = null, // 0 恢复出厂设置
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
            var upTime: String? = null,
            var wanUptime: String? = null,
            var networkConnectType: String? = null,
            var simState: String? = null,
            var flightMode: String? = null,
            var dataRoaming: String? = null,
            var dataNetEnable: String? = null,
            var carrierAggregationEnable: String? = null,
            var sn: String? = null,
            var lanIp: String? = null,
            var dayTrafficLimit: String? = null,
            var monthTrafficLimit: String? = null,
            var cellularSignalLevel: String? = null,
            var ipConnectionType: String? = null,
            var networkMode: String? = null,
            var meshEnable: String? = null,
            var meshMode: String? = null
    ) {

        // This is true only for the exact string "0". A null or unset fiLinkState gives false.
        fun isRestore(): Boolean = "0" == fiLinkState

        // This flag helper and the three after it share one rule: only the exact string "1" counts
        // as enabled. Null, "0" or any other text, such as "true", gives false.
        fun isFlightMode(): Boolean = "1" == flightMode

        fun isDataRoaming(): Boolean = "1" == dataRoaming

        fun isCarrierAggregation(): Boolean = "1" == carrierAggregationEnable

        fun isDataNetEnable(): Boolean = "1" == dataNetEnable

    }

    /**
     * routerNumber is the only field that is not a string. It defaults to -1 rather than null.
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
            var dbm: String? = null,
            var meshEnable: String? = null,
            var meshMode: String? = null
    )

    /**
     * parentFormatMac has no default and is not nullable, so every Device, including those rebuilt
     * by the converter, must be given it.
     */
    data class Device(
            var parentFormatMac: String,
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
            var speedLimit: String? = null, //1 开启，0 禁用
            var downLimit: String? = null,
            var upLimit: String? = null,
            var greenNetEnable: String? = null
    ) {
        // This uses the same exact-"1" check as the MainRouter helpers, so a null speedLimit reads
        // as not limited.
        fun isSpeedLimit(): Boolean = "1" == speedLimit
    }

    /**
     * These names are used as the column names of the three converted properties below.
     */
    companion object {
        const val MAIN_ROUTER = "MainRouter"
        const val CHILD_ROUTERS = "ChildRouters"
        const val DEVICES = "Devices"
    }


    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    @ColumnInfo(name = PRIMARY_KEY_MAIN_ROUTER_MAC)
    var mainRouterMac: String = ""
    /**
     * The object properties start as a fresh MainRouter and empty ArrayLists, so a new entity
     * never holds null in these columns.
     */
    @ColumnInfo(name = MAIN_ROUTER)
    var main: MainRouter = MainRouter()
    @ColumnInfo(name = CHILD_ROUTERS)
    var childs: MutableList<ChildRouter> = ArrayList()
    @ColumnInfo(name = DEVICES)
    var devices: MutableList<Device> = ArrayList()

}
