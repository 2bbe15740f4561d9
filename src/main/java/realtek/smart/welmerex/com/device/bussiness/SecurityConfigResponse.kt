/*
 * Reads the security config status as a raw string from "FhconfStatus".
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SecurityConfigResponse (
        @SerializedName("FhconfStatus")
        var securityState: String?
): QuickInstallData()
