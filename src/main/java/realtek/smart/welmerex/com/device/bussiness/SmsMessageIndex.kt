/*
 * Gson-mapped message index with a raw string read flag.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsMessageIndex(
    @SerializedName("Index")
    val index: String? = null,
    @SerializedName("Isopened")
    val msgRead: String? = null
) {
    fun isSupportMsgRead(): Boolean {
        // True only for exact "0" or "1"; null gives false.
        return "0" == msgRead || "1" == msgRead
    }

    val isMsgRead: Boolean
        get() = "1" == msgRead
}
