/*
 * Parameters for querying device update info; every field is optional and defaults to null.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

/**
 * Renamed JSON keys: deviceType as type, deviceModel as model, hwVersion as hardwareVer; mac and
 * areaCode keep their names.
 */
data class QueryDeviceUpdateInfoRequest(
    val mac: String? = null,
    @SerializedName("type")
    val deviceType: String? = null,
    @SerializedName("model")
    val deviceModel: String? = null,
    @SerializedName("areaCode")
    val areaCode: String? = null,
    @SerializedName("hardwareVer")
    val hwVersion: String? = null
) : BaseMifonRequest()
