/*
 * Holds a gateway's scheduled reboot settings as Gson-mapped strings, with boolean helpers that
 * translate the "1"/"0" flags.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterRebootInfo (
        @SerializedName("GatewayRebootEnable")
        var enable: String? = null,
        @SerializedName("Hour")
        var hour: String? = null,
        @SerializedName("Minute")
        var minute: String? = null,
        @SerializedName("DaysOfWeek")
        var effectiveDay: String? = null,
        @SerializedName("OnlyOnce")
        var onlyOnce: String? = null
): QuickInstallData() {

    fun isEnable(): Boolean {
        // Only the exact string "1" counts as enabled, so null or any other value reads as false.
        return "1" == enable
    }

    fun setEnable(open: Boolean) {
        enable = if (open) "1" else "0"
    }

    // "OnlyOnce" of "0" means the reboot repeats
    fun isInfinite(): Boolean {
        return "0" == onlyOnce
    }

    fun setInfinite(infinite: Boolean) {
        // This inverts the flag: true writes "0" and false writes "1", which matches isInfinite.
        onlyOnce = if (infinite) "0" else "1"
    }
}
