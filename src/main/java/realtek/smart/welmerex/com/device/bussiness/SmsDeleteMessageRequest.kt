/*
 * Names one message by its Index and Box strings for Gson to serialize; both default to null.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SmsDeleteMessageRequest (
    @SerializedName("Index")
    val index: String? = null,

    @SerializedName("Box")
    val box: String? = null,
) {

}
