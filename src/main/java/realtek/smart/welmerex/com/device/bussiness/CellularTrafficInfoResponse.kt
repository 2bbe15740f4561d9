/*
 * Holds daily and monthly cellular traffic figures and limit settings, filled from JSON by Gson
 * through the serialized keys; every value stays a nullable string.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class CellularTrafficInfoResponse(
    @SerializedName("day_limmit_enable")
    var dayLimitEnable: String? = null,

    @SerializedName("day_tx_traffic")
    var dayUploadTraffic: String? = null,
    @SerializedName("day_rx_traffic")
    var dayDownloadTraffic: String? = null,
    @SerializedName("day_max_traffic")
    var dayMaxTraffic: String? = null,


    @SerializedName("month_limmit_enable")
    var monthLimitEnable: String? = null,
    @SerializedName("month_tx_traffic")
    var monthUploadTraffic: String? = null,
    @SerializedName("month_rx_traffic")
    var monthDownloadTraffic: String? = null,

    @SerializedName("month_max_traffic")
    var monthMaxTraffic: String? = null,
) : QuickInstallData() {

    /**
     * Only the exact string "1" counts as enabled, so null, "0" or any other text gives false; the
     * monthly check below works the same way.
     */
    fun isDayLimitEnable(): Boolean = dayLimitEnable == "1"

    fun isMonthLimitEnable(): Boolean = monthLimitEnable == "1"
}
