/*
 * Update-info reply with a DeviceUpdateInfo list under routerVerInfos and a totalNum count.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class QueryDeviceUpdateInfoResponse(
    @SerializedName("routerVerInfos")
    val routerUpdateInfoList: List<DeviceUpdateInfo>? = mutableListOf(),
    @SerializedName("totalNum")
    val totalCount: Long?,
) : BaseMifonResponse()
