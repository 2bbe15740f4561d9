/*
 * Holds the Gson-mapped reply for Wi-Fi timer lists. Query results arrive under WIFISleepList,
 * which may be null. Entries to send arrive under OperationList. Each entry is a WifiTimed whose
 * flags are kept as the strings "1" and "0".
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Describe: wifi定时列表的请求返回bean
 */
data class WifiTimerResponse(
    @SerializedName("WIFISleepList")
    var getList: List<WifiTimed>? = arrayListOf(),
    @SerializedName("OperationList")
    var setList: List<WifiTimed> = arrayListOf()
) : QuickInstallData() {
    /**
     * describe：定时器
     */
    data class WifiTimed(
        @SerializedName(value = "Id")
        var id: String? = null,
        @SerializedName(value = "Enable")
        var enable: String? = null,
        @SerializedName(value = "StartTime")
        var startTime: String? = null,
        @SerializedName(value = "EndTime")
        var endTime: String? = null,
        @SerializedName(value = "DaysOfWeek")
        var effectiveDay: String? = null,
        @SerializedName(value = "OnlyOnce")
        var onlyOnce: String? = null,
        @SerializedName(value = "TraceId")
        var traceId: String? = null,
        @SerializedName(value = "Operation")
        var operation: String? = null
    ) {
        /**
         * describe：查询和设置后都有的启用成员
         */
        val isEnable get() = "1" == enable
        /**
         * Writes the string that isEnable reads back, so setEnable(true) makes isEnable true; a
         * null or any other value reads as disabled.
         */
        fun setEnable(open: Boolean) {
            enable = if (open) "1" else "0"
        }

        /**
         * describe：查询和设置后都有的修改无限期成员
         */
        val isInfinite get() = "0" == onlyOnce
        /**
         * The flag is inverted: infinite means onlyOnce is "0", so setInfinite(false) stores "1"
         * and isInfinite then returns false.
         */
        fun setInfinite(infinite: Boolean) {
            onlyOnce = if (infinite) "0" else "1"
        }
    }
}
