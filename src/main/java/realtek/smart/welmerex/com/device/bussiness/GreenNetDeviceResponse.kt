/*
 * Holds a device list parsed from JSON by Gson, with each field bound to its JSON key through
 * SerializedName. On/off flags are kept as strings: the helper methods read a flag as true only
 * when it is "1", and write it back as "1" or "0".
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * The list defaults to an empty list when no value is passed, but the type is nullable, so callers
 * still have to handle null.
 */
data class GreenNetDeviceResponse(
        @SerializedName("DeviceList")
        var greenNetDevices: MutableList<GreenNetDevice>? = arrayListOf()
) : QuickInstallData() {

    data class GreenNetDevice(
            @SerializedName("Mac")
            var mac: String? = null,

            @SerializedName("Name")
            var name: String? = null,

            @SerializedName("NotifyEnable")
            var notifyEnable: String? = null,

            @SerializedName("ProtectEnable")
            var productEnable: String? = null,

            @SerializedName("PeriodCount")
            var periodCount: String? = null,

            @SerializedName("TmpEnable")
            var tempNetworkEnable: String? = null,

            @SerializedName("StartTimestamp")
            var startTimestamp: String? = null,

            @SerializedName("TotalTime")
            var totalTime: String? = null
    ) {

        /**
         * Null, "0" and any text other than exactly "1" all read as false; for example, "true"
         * gives false.
         */
        fun isNotifyEnable(): Boolean {
            return "1" == notifyEnable
        }

        fun setNotifyEnable(open: Boolean) {
            this.notifyEnable = if (open) "1" else "0"
        }

        /**
         * Reads productEnable, the field bound to the ProtectEnable key, so the protect state
         * always comes from that key.
         */
        fun isProtectEnable(): Boolean {
            return "1" == productEnable
        }

        fun setProtectEnable(open: Boolean) {
            this.productEnable = if (open) "1" else "0"
        }

        fun isTempNetworkEnable(): Boolean {
            return "1" == tempNetworkEnable
        }

        fun setTempNetworkEnable(open: Boolean) {
            this.tempNetworkEnable = if (open) "1" else "0"
        }
    }
}
