/*
 * Gson-mapped send reply: message index and send time, both nullable strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsSendMessageResponse(
    @SerializedName("Index")
    val index: String? = null,
    @SerializedName("Sendtime")
    val time: String? = null
) : QuickInstallData()
