/*
 * Gson request carrying an Enable flag as text, which the helpers convert to and from a Boolean.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyBandEnableRequest(
    @SerializedName("Enable")
    var enable: String? = null
) : QuickInstallData() {
    /**
     * Null reads as false.
     */
    fun isEnable(): Boolean {
        return "1" == enable
    }

    fun setEnable(open: Boolean) {
        enable = if (open) {
            "1"
        } else {
            "0"
        }
    }
}
