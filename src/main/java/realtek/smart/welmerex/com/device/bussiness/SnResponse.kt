/*
 * Gson-mapped device reply with MAC, device type and link status; only the MAC is non-nullable.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SnResponse(
    @SerializedName("MAC")
    var mac: String,
    @SerializedName("DeviceType")
    var deviceType: String?,
    @SerializedName("filinkstatus")
    var fiLinkState: String?
) : QuickInstallData()
