/*
 * Carries the RetryTimes count from JSON as a nullable string.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class SimCodeResponse(
    @SerializedName("RetryTimes")
    var codeTimes: String?,
) : QuickInstallData() {

}
