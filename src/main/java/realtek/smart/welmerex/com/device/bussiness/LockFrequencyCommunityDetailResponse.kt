/*
 * Gson response with a cell-lock flag and the locked cells read from the key lock_cell_list; the
 * flag counts as on only when it is "1".
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class LockFrequencyCommunityDetailResponse(
    @SerializedName("LockCommunity")
    var lockCommunity: String? = null,
    @SerializedName("lock_cell_list")
    var communities: List<LockFrequencyCommunity>? = arrayListOf()
) : QuickInstallData() {
    fun isLockCommunity(): Boolean {
        return "1" == lockCommunity
    }

    fun setLockCommunity(open: Boolean) {
        lockCommunity = if (open) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * Same keys as the detail request, without Action.
     */
    data class LockFrequencyCommunity(
        @SerializedName("Id")
        var id: String? = null,
        @SerializedName("Standard")
        var standard: String? = null,
        @SerializedName("FrequencyPoint")
        var frequencyPoint: String? = null,
        @SerializedName("PCI")
        var pci: String? = null
    )
}
