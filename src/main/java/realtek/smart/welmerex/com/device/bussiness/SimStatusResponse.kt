/*
 * Pairs the SIM State with its RetryTimes count, both kept as nullable strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SimStatusResponse(
    @SerializedName("State")
    var simState: String?,

    @SerializedName("RetryTimes")
    var codeTimes: String?,
) : QuickInstallData() {

}
