/*
 * Holds SIM card details that Gson reads from JSON keys such as State, IMEI and RegStatus, each as
 * a nullable string.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Only networkMode has a default, so Kotlin callers must pass every other field, even as null.
 */
data class SimCardInfoResponse(
    @SerializedName("State")
    var simState: String?,

    @SerializedName("IMEI")
    var imei: String?,

    @SerializedName("IMSI")
    var imsi: String?, // 用户ID

    @SerializedName("NetMode")
    var networkMode: String? = null, // 系统网络状态

    @SerializedName("Operator")
    var networkOperator: String?, // 系统网络运营商字符串

    @SerializedName("PhoneNum")
    var phoneNumber: String?,

    @SerializedName("RegStatus")
    var registerState: String?,
) : QuickInstallData() {

}
