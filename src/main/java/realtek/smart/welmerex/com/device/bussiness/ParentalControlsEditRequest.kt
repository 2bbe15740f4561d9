/*
 * Gson-mapped request body for editing one parental-control rule. It holds rule-level settings
 * plus three lists (devices, time windows and URL filters), built from the nested entry classes.
 * Each entry carries its own Action and TraceId alongside its Id.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class ParentalControlsEditRequest(
        @SerializedName("Id")
        var id: String = "",

        @SerializedName("RuleName")
        var name: String? = null,

        @SerializedName("DurationRight")
        var durationEnable: String? = null,

        @SerializedName("UrlFilterRight")
        var urlFilterEnable: String? = null,

        @SerializedName("UrlFilterPolicy")
        var urlFilterPolicy: String? = null,

        @SerializedName("Stainfo")
        var devices: MutableList<Device>? = mutableListOf(),

        @SerializedName("Duration")
        var durations: MutableList<Duration>? = mutableListOf(),

        @SerializedName("UrlFilter")
        var urlFilters: MutableList<UrlFilter>? = mutableListOf()
) : QuickInstallData() {
    /**
     * One station in the "Stainfo" list. The "Action" key maps to operation here, not to a
     * property named action.
     */
    data class Device(
            @SerializedName("TraceId")
            var traceId: String? = null,

            @SerializedName("Action")
            var operation: String? = null,

            @SerializedName("Id")
            var id: String = "",

            @SerializedName("Mac")
            var mac: String? = null,

            @SerializedName("Devname")
            var name: String? = null
    )

    /**
     * One time window. StartTime, EndTime and DaysOfWeek are plain strings that this class neither
     * parses nor checks, so their format is up to the caller.
     */
    data class Duration(
            @SerializedName("TraceId")
            var traceId: String? = null,

            @SerializedName("Action")
            var operation: String? = null,

            @SerializedName("Id")
            var id: String = "",

            @SerializedName("StartTime")
            var startTime: String? = null,

            @SerializedName("EndTime")
            var endTime: String? = null,

            @SerializedName("DaysOfWeek")
            var effectiveDay: String? = null
    )

    /**
     * One URL entry in the "UrlFilter" list, with the same TraceId, Action and Id keys as the
     * other entry types.
     */
    data class UrlFilter(
            @SerializedName("TraceId")
            var traceId: String? = null,

            @SerializedName("Action")
            var operation: String? = null,

            @SerializedName("Id")
            var id: String = "",

            @SerializedName("Url")
            var url: String? = null
    )
}
