/*
 * Gson request carrying an Enable flag as text; setEnable writes "1" or "0", and isEnable is true
 * only for "1".
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyCommunityEnableRequest (
    @SerializedName("Enable")
    var enable : String? = null
): QuickInstallData() {

    fun isEnable(): Boolean {
        return "1"==enable
    }

    fun setEnable(open: Boolean) {
        enable = if (open) {
            "1"
        } else {
            "0"
        }
    }
}
