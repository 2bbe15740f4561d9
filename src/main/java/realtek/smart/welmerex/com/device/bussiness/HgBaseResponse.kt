/*
 * Carries a device's basic status as nullable strings that Gson maps from JSON: name and MAC,
 * network state and link speeds, Wi-Fi state and SSID for each band, hardware and firmware
 * details, uptime, area and WAN mode. It extends QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Only ip has no SerializedName, so with Gson's default naming it matches the JSON key "ip". The
 * 58g fields read the SSID2 and WiFiStatus2 keys, and any key missing from the JSON leaves its
 * field null.
 */
data class HgBaseResponse(
    var ip: String? = null,

    @SerializedName("Mac")
    var mac: String? = null,

    /**
     * 设备名称
     */
    @SerializedName("Name")
    var name: String? = null,
    /**
     * 设备的网络状态
     */

    @SerializedName("NetStatus")
    var netState: String? = null,
    @SerializedName("UpSpeed")
    var upSpeed: String? = null,
    @SerializedName("DownSpeed")
    var downSpeed: String? = null,

    @SerializedName("WiFiStatus1")
    var wifi24gState: String? = null,
    /**
     * 2.4g SSID
     */
    @SerializedName("SSID1")
    var wifi24gSSID: String? = null,

    @SerializedName("WiFiStatus2")
    var wifi58gState: String? = null,
    /**
     * 5g SSID
     */
    @SerializedName("SSID2")
    var wifi58gSSID: String? = null,
    /**
     * 硬件版本
     */
    @SerializedName("HWVersion")
    var hwVersion: String? = null,
    /**
     * 软件版本
     */
    @SerializedName("FWVersion")
    var fwVersion: String? = null,
    /**
     * 固件时间
     */
    @SerializedName("FWDATA")
    var fwDate: String? = null,
    /**
     * 开机时间
     */
    @SerializedName("UpTime")
    var upTime: String? = null,
    /**
     * 设备类型
     */
    @SerializedName("DeviceType")
    var deviceType: String? = null,
    /**
     * 地区
     */
    @SerializedName("AreaCode")
    var areaCode: String? = null,
    /**
     * 上网方式
     */
    @SerializedName("WanLinkMode")
    var wanLinkMode: String? = null,

) : QuickInstallData()
