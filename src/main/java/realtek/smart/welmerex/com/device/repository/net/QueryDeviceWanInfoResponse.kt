/*
 * WAN-info reply: Gson reads br0Ip into wanIp and wanConMode into wanLinkMode, both nullable, plus
 * an online flag.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class QueryDeviceWanInfoResponse(
    @SerializedName("br0Ip")
    val wanIp: String?,
    @SerializedName("wanConMode")
    val wanLinkMode: String?,
    val online: Boolean,
) : BaseMifonResponse()
