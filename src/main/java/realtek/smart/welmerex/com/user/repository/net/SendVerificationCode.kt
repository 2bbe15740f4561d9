package realtek.smart.welmerex.com.user.repository.net

import com.google.gson.annotations.SerializedName
import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class SendVerificationCode(
    val nation: String,
    val msgType: String,
    var areaCode: String,
    @SerializedName("phone")
    val loginName: String
) : BaseMifonRequest() {
    /**
     * Runs once per construction, so an areaCode of 86 is sent as 86_meltebex; copy() appends the
     * suffix again.
     */
    init {
        areaCode += "_meltebex"
    }
}
