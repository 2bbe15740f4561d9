/*
 * Gson-mapped PPPoE settings whose enable flag is kept as a "1" or "0" string, with Boolean
 * accessors that convert to and from it.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class PppoeResponse(
    @SerializedName("Enable") var enable: String? = null,
    @SerializedName("Account") var account: String? = null,
    @SerializedName("Password") var password: String? = null
) : QuickInstallData() {
    /**
     * Only exactly "1" counts as enabled; null or any other text reads as false.
     */
    fun isEnable(): Boolean = "1" == this.enable

    fun setEnable(open: Boolean) {
        this.enable = if (open) "1" else "0"
    }
}
