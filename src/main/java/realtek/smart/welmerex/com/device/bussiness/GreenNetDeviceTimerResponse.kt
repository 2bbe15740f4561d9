/*
 * Holds the timer entries read from the JSON key Sleep. Each entry keeps its start and end times
 * as raw strings, and its enable and repeat flags as "1" or "0" strings through paired read and
 * write helpers.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class GreenNetDeviceTimerResponse(
        @SerializedName("Sleep")
        var greenNetDeviceTimers: MutableList<GreenNetDeviceTimer>? = arrayListOf()
) : QuickInstallData() {

    /**
     * repeatTimes is filled from the DaysOfWeek key and is kept as raw text, with no parsing in
     * this class.
     */
    data class GreenNetDeviceTimer(
            @SerializedName("Enable")
            var enable: String? = null,

            @SerializedName("StartTime")
            var startTime: String? = null,

            @SerializedName("EndTime")
            var endTime: String? = null,

            @SerializedName("AlwaysRepeat")
            var alwaysRepeat: String? = null,

            @SerializedName("DaysOfWeek")
            var repeatTimes: String? = null
    ) {
        fun isEnable(): Boolean {
            return "1" == enable
        }

        fun setEnable(open: Boolean) {
            this.enable = if (open) "1" else "0"
        }

        /**
         * Null or any value other than "1" reads as not always repeating.
         */
        fun isAlwaysRepeat(): Boolean {
            return "1" == alwaysRepeat
        }

        fun setAlwaysRepeat(enable: Boolean) {
            this.alwaysRepeat = if (enable) "1" else "0"
        }
    }
}
