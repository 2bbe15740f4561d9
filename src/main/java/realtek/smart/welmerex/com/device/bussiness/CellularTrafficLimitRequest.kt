/*
 * Carries daily and monthly limit settings to send; the Boolean setters store "1" or "0", matching
 * the "1" check in the traffic info response.
 */
package realtek.smart.welmerex.com.device.bussiness

data class CellularTrafficLimitRequest(
    var dayLimitEnable: String? = null,
    var dayMaxTraffic: String? = null,

    var monthLimitEnable: String? = null,
    var monthMaxTraffic: String? = null,
) {
    fun setDayLimitEnable(open: Boolean) {
        dayLimitEnable = if (open) "1" else "0"
    }

    fun setMonthLimitEnable(open: Boolean) {
        monthLimitEnable = if (open) "1" else "0"
    }
}
