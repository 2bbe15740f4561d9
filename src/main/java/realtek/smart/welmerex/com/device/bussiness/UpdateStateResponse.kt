/*
 * Gson-mapped device status reply covering hardware and firmware versions, update progress state
 * and device identity fields, all nullable strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class UpdateStateResponse(
    @SerializedName("name")
    var name: String? = null,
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
) : QuickInstallData()
