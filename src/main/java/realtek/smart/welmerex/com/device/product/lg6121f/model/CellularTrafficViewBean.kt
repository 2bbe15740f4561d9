/*
 * Holds one cellular traffic section's upload, download and limit figures as strings and turns
 * them into display values. Each string is parsed by getTrafficValue with a 0.0 fallback, then
 * passed to the day or month value-and-unit helper chosen by consumeType. The same consumeType
 * also picks the day or month string resource for tips and titles. The limit dialog methods
 * convert maxValue to and from a chosen CellularTrafficUnit.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R

data class CellularTrafficViewBean(
    val section: String = "",
    val consumeKey: String = "",
    val uploadKey: String = "",
    var uploadValue: String = "",
    val downloadKey: String = "",
    var downloadValue: String = "",
    val limitKey: String = "",
    var isLimit: Boolean = false,
    val maxKey: String = "",
    var maxValue: String = "",
    var speedValueUnit: CellularTrafficUnit = CellularTrafficUnit.GB,
    val maxValueUnit: CellularTrafficUnit = CellularTrafficUnit.GB,
    val consumeType: CellularTrafficConsumeType = CellularTrafficConsumeType.DAY
) {

    /**
     * Parses a traffic string, returning 0.0 for empty or unparsable text so sums and comparisons
     * never throw; "12.5" gives 12.5, "abc" gives 0.0.
     */
    private fun getTrafficValue(value: String): Double {
        val res = if (value.isNullOrEmpty()) {
            0.0
        } else {
            try {
                value.toDouble()
            } catch (e: Exception) {
                0.0
            }
        }
        return res
    }

    /**
     * Sums parsed upload and download, so "1.5" and "" give 1.5.
     */
    fun getTotalTrafficValue(): Double {
        return getTrafficValue(uploadValue) + getTrafficValue(downloadValue)
    }

    fun getMaxTrafficValue(): Double {
        return getTrafficValue(maxValue)
    }

    /**
     * consumeType DAY uses the day helper and any other type the month helper; the result is a
     * pair of scaled value and unit.
     */
    fun getTotalTrafficValueAndUnit() = if (consumeType == CellularTrafficConsumeType.DAY) {
        getTotalTrafficValue().toCellularDayTrafficValueAndUnit()
    } else {
        getTotalTrafficValue().toCellularMonthTrafficValueAndUnit()
    }

    fun getUploadTrafficPair() = if (consumeType == CellularTrafficConsumeType.DAY) {
        getTrafficValue(uploadValue).toCellularDayTrafficValueAndUnit()
    } else {
        getTrafficValue(uploadValue).toCellularMonthTrafficValueAndUnit()
    }

    fun getDownloadTrafficPair() = if (consumeType == CellularTrafficConsumeType.DAY) {
        getTrafficValue(downloadValue).toCellularDayTrafficValueAndUnit()
    } else {
        getTrafficValue(downloadValue).toCellularMonthTrafficValueAndUnit()
    }

    fun getExceedTrafficTips() = if (consumeType == CellularTrafficConsumeType.DAY) {
        strRes(R.string.product_router_traffic_day_exceed_traffic_tip)
    } else {
        strRes(R.string.product_router_traffic_month_exceed_traffic_tip)
    }

    fun getCurrentTrafficLimitTips() = if (consumeType == CellularTrafficConsumeType.DAY) {
        strRes(
            R.string.product_router_traffic_day_limit_placeholder,
            getCurrentTrafficLimitDescription()
        )
    } else {
        strRes(
            R.string.product_router_traffic_month_limit_placeholder,
            getCurrentTrafficLimitDescription()
        )
    }

    /**
     * Formats as the pair's value to two decimals, a space, then the unit's text.
     */
    fun getCurrentTrafficLimitDescription(): String {
        val pair = if (consumeType == CellularTrafficConsumeType.DAY) {
            getMaxTrafficValue().toCellularDayTrafficValueAndUnit()
        } else {
            getMaxTrafficValue().toCellularMonthTrafficValueAndUnit()
        }
        return "${pair.first.twoDecimal()} ${pair.second.unit}"
    }

    /**
     * Divides maxValue by the unit's factor for display; it parses maxValue directly, so a blank
     * or non-numeric maxValue throws instead of becoming 0.0.
     */
    fun getModifyTrafficLimitDialogInitialValue(unit: CellularTrafficUnit) =
        (maxValue.toDouble() / unit.convertInto()).twoDecimal()

    /**
     * Inverse of the initial value: multiplies the typed amount by the same unit factor, so s must
     * be numeric.
     */
    fun getModifyTrafficLimitDialogSelectValue(
        s: String,
        unit: CellularTrafficUnit
    ) = (s.toDouble() * unit.convertInto()).twoDecimal()

    fun getModifyTrafficLimitDialogTitle() = if (consumeType == CellularTrafficConsumeType.DAY) {
        strRes(R.string.product_router_traffic_day_max_value)
    } else {
        strRes(R.string.product_router_traffic_month_max_value)
    }

}
