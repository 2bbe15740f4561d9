/*
 * Gson-serialized body for sending a message: receiver, message text and encoding, all optional
 * strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsSendMessageRequest(
    @SerializedName("Receiver")
    val receiver: String? = null,
    @SerializedName("Msg")
    val msg: String? = null,
    @SerializedName("Encode")
    val encode: String? = null
)
