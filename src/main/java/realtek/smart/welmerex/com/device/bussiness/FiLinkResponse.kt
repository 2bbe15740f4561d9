/*
 * Maps the ConfiguerStatus key to fiLinkState, which has no default, so Kotlin callers must pass
 * it, even if null.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class FiLinkResponse(
    @SerializedName("ConfiguerStatus")
    var fiLinkState: String?,
) : QuickInstallData()
