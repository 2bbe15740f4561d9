/*
 * Holds a device's uplink state, which Gson reads from the UpLinkStatus key.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class HgUpLinkResponse(
    /**
     * 设备上联状态
     */
    @SerializedName("UpLinkStatus") var upLinkState: String
) : QuickInstallData()
