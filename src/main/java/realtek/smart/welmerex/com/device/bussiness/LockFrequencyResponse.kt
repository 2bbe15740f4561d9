/*
 * Holds lock-cell and lock-band settings as Gson-mapped strings, with boolean accessors that
 * convert the "1"/"0" flag strings for the community lock and band lock switches.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyResponse (
        @SerializedName("LockCommunity")
        var lockCommunity: String? = null,

        @SerializedName("Standard")
        var standard: String? = null,

        @SerializedName("FrequencyPoint")
        var frequencyPoint: String? = null,

        @SerializedName("PCI")
        var pci: String? = null,

        @SerializedName("LockFrequencyBand")
        var lockFrequencyBand: String? = null,

        @SerializedName("Frequency_4G")
        var frequencyBand4g:String?=null,

        @SerializedName("Frequency_5G")
        var frequencyBand5g:String?=null

):QuickInstallData(){

        /**
         * True only when the stored string is exactly "1"; null, "0" or any other value reads as
         * off.
         */
        fun isLockCommunity(): Boolean {
                return "1" == lockCommunity
        }

        fun setLockCommunity(isOn: Boolean) {
                lockCommunity = if (isOn) "1" else "0"
        }
        fun isLockFrequencyBand(): Boolean {
                return "1" == lockFrequencyBand
        }

        /**
         * Writes "1" or "0", so after any call the field is no longer null.
         */
        fun setLockFrequencyBand(isOn: Boolean) {
                lockFrequencyBand = if (isOn) "1" else "0"
        }


}
