/*
 * Carries mobile-network switches and modes as Gson-mapped strings; four flags get a read-only
 * boolean property plus a setter that converts between Boolean and the "1"/"0" strings, while
 * network mode and work mode stay raw strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is nullable, and each boolean property treats null or any value other than "1"
 * as false.
 */
data class MobileNetwork(
@SerializedName("FlightMode")
var flightMode: String?,
@SerializedName("CarrierAggregationEnable")
var carrierAggregationEnable: String?,
@SerializedName("DateRoaming")
var dataRoaming: String?,
@SerializedName("NetworkMode")
var networkMode: String?,
@SerializedName("WorkMode")
var networkWorkMode: String?,
@SerializedName("DataNetEnable")
var dataNetEnable: String?
) : QuickInstallData() {
    val isFlightMode: Boolean
        get() = "1" == flightMode

    fun setFlightMode(onOff: Boolean) {
        flightMode = if (onOff) "1" else "0"
    }

    val isCarrierAggregation: Boolean
        get() = "1" == carrierAggregationEnable

    fun setCarrierAggregation(onOff: Boolean) {
        carrierAggregationEnable = if (onOff) "1" else "0"
    }

    val isDataRoaming: Boolean
        get() = "1" == dataRoaming

    fun setDataRoaming(onOff: Boolean) {
        dataRoaming = if (onOff) "1" else "0"
    }

    val isDataNetEnable: Boolean
        get() = "1" == dataNetEnable

    fun setDataNetEnable(onOff: Boolean) {
        dataNetEnable = if (onOff) "1" else "0"
    }
}
