/*
 * Holds a router's health-check readings, which Gson maps from JSON keys such as WiFiDevNum onto
 * the renamed Kotlin properties.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String that defaults to null, so a key missing from the JSON stays
 * null, and counts or flags like WiFiDevNum and FireWallEnable arrive as text that callers must
 * parse themselves.
 */
data class RouterExamination(@SerializedName("WiFiDevNum") var wifiDeviceCount: String? = null
                             ,@SerializedName("Security") var wifiSecurityLevel: String? = null
                             ,@SerializedName("Channel") var wifiChannel: String? = null
                             ,@SerializedName("Congestion") var wifiCongestion: String? = null
                             ,@SerializedName("FireWallEnable") var fireWallEnable: String? = null
                             ,@SerializedName("FWVersion") var fwVersion: String? = null
                             ,@SerializedName("WanStatus") var wanState: String? = null
                             ,@SerializedName("WanIP") var wanIP: String? = null
                             ,@SerializedName("NetMask") var subnetMask: String? = null
                             ,@SerializedName("PowerLevel") var powerLevel: String? = null
                             ,@SerializedName("NetStatus") var netState: String? = null) : QuickInstallData()
