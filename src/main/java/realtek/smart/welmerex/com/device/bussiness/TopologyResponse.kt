/*
 * Holds a router topology reply that Gson builds from JSON, matching each field to the key in its
 * @SerializedName. The top object holds one main router and a list of child routers. Each router
 * carries its own list of attached client devices, under "MainBaseInfo" or "ChildBaseInfo". Every
 * value is kept as a string, including speeds, counts and on/off flags. Callers parse these
 * strings themselves, except for the two flag helpers on Device.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable. If the "MainRouter" or "ChildRouter" key is missing, the field stays
 * null, so readers must null-check both. An empty "ChildRouter" array gives an empty list rather
 * than null. Every constructor parameter has a default, so TopologyResponse() builds an empty
 * reply.
 */
data class TopologyResponse(
    @SerializedName("MainRouter")
    var mainRouter: MainRouter? = null,

    @SerializedName("ChildRouter")
    var childRouters: MutableList<ChildRouter>? = null,
) : QuickInstallData() {

    /**
     * Describes the main router, and it holds more fields than ChildRouter. JSON "ip" lands in
     * wanIp here, while the same key lands in ip on Device. The Wi-Fi name and status keys come in
     * numbered pairs: SSID1 with WiFiStatus1, SSID2 with WiFiStatus2, and SSID3 with WiFiStatus3.
     * Key strings are matched exactly as written, for example "ConfiguerStatus", "DateRoaming" and
     * "day_limmit_warning". Change only the Kotlin names, never the annotation values. flightMode,
     * dataRoaming and dataNetEnable have no defaults, so code that builds a MainRouter directly
     * must pass all three.
     */
    data class MainRouter(
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("ip")
        var wanIp: String? = null,
        @SerializedName("Mac")
        var mac: String? = null,
        @SerializedName("NetStatus")
        var netState: String? = null,

        @SerializedName("UpSpeed")
        var upSpeed: String? = null,
        @SerializedName("DownSpeed")
        var downSpeed: String? = null,

        @SerializedName("SSID1")
        var wifi24Ssid: String? = null,
        @SerializedName("WiFiStatus1")
        var wifi24State: String? = null,

        @SerializedName("SSID2")
        var wifi58Ssid: String? = null,
        @SerializedName("WiFiStatus2")
        var wifi58State: String? = null,

        @SerializedName("SSID3")
        var wifi58HighSsid: String? = null,
        @SerializedName("WiFiStatus3")
        var wifi58HighState: String? = null,

        @SerializedName("HWVersion")
        var hwVersion: String? = null,
        @SerializedName("FWVersion")
        var fwVersion: String? = null,
        @SerializedName("FWDATA")
        var fwDate: String? = null,

        @SerializedName("DeviceType")
        var deviceType: String? = null,
        @SerializedName("AreaCode")
        var areaCode: String? = null,

        @SerializedName("WanConMode")
        var wanLinkMode: String? = null,
        @SerializedName("ConfiguerStatus")
        var fiLinkState: String? = null,
        @SerializedName("AddressType")
        var addressType: String? = null,

        @SerializedName("cpuusage")
        var cpuUsage: String? = null,
        @SerializedName("ramusage")
        var ramUsage: String? = null,

        @SerializedName("QosAcceleratorEnable")
        var qosAcceleratorEnable: String? = null,
        @SerializedName("QQGameAcceleratorEnable")
        var gameAcceleratorEnable: String? = null,
        @SerializedName("FireWallEnable")
        var fireWallEnable: String? = null,

        @SerializedName("LedSwitch")
        var ledSwitch: String = "0",
        @SerializedName("LedLight")
        var lightLevel: String = "0",

        @SerializedName("NetQuality")
        var netQuality: String? = null,
        @SerializedName("ActiveNum")
        var activeDeviceCount: String? = null,
        @SerializedName("UpTime")
        var upTime: String? = null,
        @SerializedName("WanUptime")
        var wanUptime: String? = null,

        @SerializedName("LinkMode")
        var networkConnectType: String? = null,
        @SerializedName("SIMstate")
        var simState: String? = null,
        @SerializedName("FlightMode")
        var flightMode: String?,
        @SerializedName("DateRoaming")
        var dataRoaming: String?,
        @SerializedName("DataNetEnable")
        var dataNetEnable: String?,
        @SerializedName("SN")
        var sn: String? = null,
        @SerializedName("LanIp")
        var lanIp: String? = null,
        @SerializedName("day_limmit_warning")
        var dayTrafficLimit: String? = null,
        @SerializedName("month_limmit_warning")
        var monthTrafficLimit: String? = null,
        @SerializedName("SignalLevel")
        var cellularSignalLevel: String? = null,
        @SerializedName("IpConnectionType")
        var ipConnectionType: String? = null,
        @SerializedName("NetMode")
        var networkMode: String? = null,

        @SerializedName("MeshEnable")
        var meshEnable: String? = null,
        @SerializedName("MeshMode")
        var meshMode: String? = null,
        @SerializedName("MainBaseInfo")
        var devices: MutableList<Device>? = null,
    )

    /**
     * Describes one child router in the topology. Its shared keys use the same strings as
     * MainRouter: "Name", "ip", "Mac", "NetStatus", speeds and versions. It adds its own keys:
     * "RouterDeviceID", the two WLAN MACs, "ChildRouterAccessType" and "dbm". Its attached clients
     * come from "ChildBaseInfo". Every parameter has a default, so ChildRouter() is valid, and
     * keys missing from the JSON stay null.
     */
    data class ChildRouter(
        @SerializedName("RouterDeviceID")
        var routerDeviceID: String? = null,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("ip")
        var wanIp: String? = null,
        @SerializedName("Mac")
        var mac: String? = null,
        @SerializedName("NetStatus")
        var netState: String? = null,

        @SerializedName("UpSpeed")
        var upSpeed: String? = null,
        @SerializedName("DownSpeed")
        var downSpeed: String? = null,

        @SerializedName("UpTime")
        var upTime: String? = null,

        @SerializedName("HWVersion")
        var hwVersion: String? = null,
        @SerializedName("FWVersion")
        var fwVersion: String? = null,
        @SerializedName("FWDATA")
        var fwDate: String? = null,

        @SerializedName("DeviceType")
        var deviceType: String? = null,
        @SerializedName("AreaCode")
        var areaCode: String? = null,

        @SerializedName("Wlan0Mac")
        var wlan0Mac: String? = null,
        @SerializedName("Wlan1Mac")
        var wlan1Mac: String? = null,

        @SerializedName("ChildRouterAccessType")
        var childRouterAccessType: String? = null,
        @SerializedName("dbm")
        var dbm: String? = null,

        @SerializedName("MeshEnable")
        var meshEnable: String? = null,
        @SerializedName("MeshMode")
        var meshMode: String? = null,
        @SerializedName("ChildBaseInfo")
        var devices: MutableList<Device>? = null,
    )

    /**
     * Describes one client attached to a main or child router. Key strings must stay exactly as
     * written, including "DevModle" and "ByName", or those fields stop filling. SpeedLimit,
     * DownLimit and UpLimit arrive as separate strings. Only SpeedLimit is read by a helper.
     */
    data class Device(
        @SerializedName("ip")
        var ip: String? = null,
        @SerializedName("Mac")
        var mac: String? = null,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("ByName")
        var nameAlias: String? = null,
        @SerializedName("UID")
        var uuid: String? = null,

        @SerializedName("DevType")
        var deviceType: String? = null,
        @SerializedName("DevFactory")
        var deviceFactory: String? = null,
        @SerializedName("DevModle")
        var deviceModel: String? = null,
        @SerializedName("OS")
        var os: String? = null,
        @SerializedName("Version")
        var osVersion: String? = null,

        @SerializedName("NetStatus")
        var netState: String? = null,
        @SerializedName("NetMonopoly")
        var netMonopoly: String? = null,
        @SerializedName("AccessEnable")
        var accessEnable: String? = null,
        @SerializedName("AccessType")
        var accessType: String? = null,
        @SerializedName("AccessTime")
        var accessTime: String? = null,

        @SerializedName("UpSpeed")
        var upSpeed: String? = null,
        @SerializedName("DownSpeed")
        var downSpeed: String? = null,
        @SerializedName("SpeedLimit")
        var speedLimit: String? = null,

        @SerializedName("DownLimit")
        var downLimit: String? = null,
        @SerializedName("UpLimit")
        var upLimit: String? = null,

        @SerializedName("GreennetProtectEnable")
        var greenNetEnable: String? = null,

        @SerializedName("StaticDhcpEnable")
        var staticDhcpEnable: String? = null,
    ) {
        // Returns true only for the exact string "1". Values like null, "0", "true" or " 1" all
        // return false. Because the literal comes first, a null speedLimit simply compares
        // unequal.
        fun isSpeedLimit(): Boolean = "1" == speedLimit
        // Follows the same rule as isSpeedLimit. For example, staticDhcpEnable "1" gives true, and
        // "0" or a missing key gives false.
        fun isStaticDhcpEnable(): Boolean = "1" == staticDhcpEnable
    }
}
