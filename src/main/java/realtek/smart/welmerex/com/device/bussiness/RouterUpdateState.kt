/*
 * Describes one router's firmware state as Gson-mapped strings: identity, hardware and firmware
 * versions, update status, device type and area code.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON stays null.
 */
data class RouterUpdateState(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("DeviceID")
        var routerDeviceID: String? = null,
        @SerializedName("HWVersion")
        var hwVersion: String? = null,
        @SerializedName("FWVersion")
        var fwVersion: String? = null,
        @SerializedName("FWDATA")
        var fwDate: String? = null,
        @SerializedName("up_status")
        var updateState: String? = null,
        @SerializedName("DeviceType")
        var deviceType: String? = null,
        @SerializedName("AreaCode")
        var areaCode: String? = null
) {
}
