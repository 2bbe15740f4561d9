/*
 * Gson-mapped wrapper holding the uplink mode string from the LinkMode key.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class UpLinkNetworkMode(
    @SerializedName("LinkMode")
    var mode: String?
) : QuickInstallData()
