/*
 * Reply whose JSON key phone is read into loginName, which may be null.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class QueryUserWithDeviceMacResponse(
    @SerializedName("phone")
    val loginName: String?
) : BaseMifonResponse()
