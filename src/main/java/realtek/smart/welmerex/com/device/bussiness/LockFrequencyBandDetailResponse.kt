/*
 * Gson response carrying a band-lock flag and separate 4G and 5G frequency strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyBandDetailResponse(
    @SerializedName("LockFrequencyBand")
    var lockFrequencyBand: String? = null,
    @SerializedName("Frequency_4G")
    var frequencyBand4g: String? = null,
    @SerializedName("Frequency_5G")
    var frequencyBand5g: String? = null

) : QuickInstallData() {
    /**
     * Only the exact text "1" counts as locked; null, "0" or any other value gives false.
     */
    fun isLockFrequencyBand(): Boolean {
        return "1" == lockFrequencyBand
    }
    fun setLockFrequencyBand(open: Boolean) {
        lockFrequencyBand = if (open) {
            "1"
        } else {
            "0"
        }
    }
}
