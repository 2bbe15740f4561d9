/*
 * Holds the parental-controls settings exchanged as JSON through Gson: one global on/off flag plus
 * a list of rule templates, each grouping devices, time windows and URL filters. Every switch is
 * stored as a raw string so it maps straight to the JSON, and a Boolean property beside it
 * converts to and from "1"/"0". Read or write through either form, since both share one backing
 * field.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * The lists start empty, but an explicit JSON null for "RuleTemplate" can still leave rules null,
 * so callers must check.
 */
data class ParentalControlsResponse(
        @SerializedName("Enable")
        var enable :String? = null,
        @SerializedName("RuleTemplate")
        var rules: MutableList<RuleTemplate>? = mutableListOf()
): QuickInstallData() {
    /**
     * id defaults to an empty string when the JSON omits "Id"; the three right/policy flags stay
     * raw strings.
     */
    data class RuleTemplate(
            @SerializedName("Id")
            var id :String = "",
            @SerializedName("RuleName")
            var name :String? = null,
            @SerializedName("DurationRight")
            var durationEnable :String? = null,
            @SerializedName("UrlFilterRight")
            var urlFilterEnable :String? = null,
            @SerializedName("UrlFilterPolicy")
            var urlFilterPolicy :String? = null,
            @SerializedName("Stainfo")
            var devices: MutableList<Device>? = mutableListOf(),
            @SerializedName("Duration")
            var durations: MutableList<Duration>? = mutableListOf(),
            @SerializedName("UrlFilter")
            var urlFilters: MutableList<UrlFilter>? = mutableListOf(),
    ){
        /**
         * Reads true only for exactly "1", so null, "0" or "true" all read false; setting false
         * writes "0" rather than null.
         */
        var isDurationEnable: Boolean
            get() = "1" == durationEnable
            set(enable) {
                durationEnable = if (enable) "1" else "0"
            }
        var isUrlFilterEnable: Boolean
            get() = "1" == urlFilterEnable
            set(enable) {
                urlFilterEnable = if (enable) "1" else "0"
            }

        /**
         * Uses the same "1"/"0" mapping on urlFilterPolicy, so a null policy reads false.
         */
        var isWhiteUrlFilterPolicy: Boolean
            get() = "1" == urlFilterPolicy
            set(white) {
                urlFilterPolicy = if (white) "1" else "0"
            }

    }

    /**
     * The setter rewrites enable, replacing any other stored value with "1" or "0".
     */
    var isEnable: Boolean
        get() = "1" == enable
        set(open) {
            enable = if (open) "1" else "0"
        }

    data class Device(
            /**
             * 自定义跟踪c
             */
            var traceId: String? = null,
            @SerializedName("Action")
            var operation :String? = null,
            @SerializedName("Id")
            var id :String = "",
            @SerializedName("Mac")
            var mac :String? = null,
            @SerializedName("Devname")
            var name :String? = null
    )
    /**
     * Times and DaysOfWeek stay unparsed strings, with no format check here.
     */
    data class Duration(
            /**
             * 自定义跟踪c
             */
            var traceId: String? = null,
            @SerializedName("Action")
            var operation :String? = null,
            @SerializedName("Id")
            var id :String = "",
            @SerializedName("StartTime")
            var startTime :String? = null,
            @SerializedName("EndTime")
            var endTime :String? = null,
            @SerializedName("DaysOfWeek")
            var effectiveDay :String? = null
    )

    /**
     * Same traceId and "Action" layout as Device, carrying one URL per entry.
     */
    data class UrlFilter(
            /**
             * 自定义跟踪c
             */
            var traceId: String? = null,
            @SerializedName("Action")
            var operation :String? = null,
            @SerializedName("Id")
            var id :String = "",
            @SerializedName("Url")
            var url :String? = null
    )

}
