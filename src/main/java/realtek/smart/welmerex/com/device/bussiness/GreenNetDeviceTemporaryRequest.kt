/*
 * Carries a device mac with timing strings, and stores the enable flag as "1" or "0" through its
 * helpers.
 */
package realtek.smart.welmerex.com.device.bussiness

data class GreenNetDeviceTemporaryRequest(
        var mac: String? = null,
        var enable: String? = null,
        var remainingTime: String? = null,
        var totalTime: String? = null
) {
    fun isEnable(): Boolean {
        return "1" == enable
    }

    fun setEnable(open: Boolean) {
        this.enable = if (open) "1" else "0"
    }
}
