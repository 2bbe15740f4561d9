/*
 * Holds a user-set traffic correction in a chosen unit. It converts the correction to the KB
 * string sent to the service, and the monthly MB figure is derived from that string, so it keeps
 * the same truncation.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

/**
 * 自定义流量矫正值
 * @property unit CellularTrafficUnit
 * @property value Double
 * @property resultOk Boolean 矫正结果是否成功
 */
data class CellularTrafficCalibration(val unit: CellularTrafficUnit, val value: Double, val resultOk: Boolean = false) {

    // 将矫正值转换为用于下发的数值（以KB为单位）
    fun getValueForService(): String {
        // Multiplies by 1024 for each unit step above KB, then truncates toward zero, e.g. 1.5 GB
        // gives "1572864".
        return when (unit) {
            CellularTrafficUnit.KB -> value.toLong().toString()
            CellularTrafficUnit.MB -> (value * 1024).toLong().toString()
            CellularTrafficUnit.GB -> (value * 1024 * 1024).toLong().toString()
            CellularTrafficUnit.TB -> (value * 1024 * 1024 * 1024).toLong().toString()
        }
    }

    // 月统计时需要以MB为单位,所以需要将单位换算为MB
    // 下发值固定以KB为单位，故按KB换算
    fun getValueForMonthView(): Double {
        val value = getValueForService().toLong().toDouble()
        return when (CellularTrafficUnit.KB) {
            // Turns the KB figure into MB, e.g. 2 MB gives 2048 KB and then 2.0.
            CellularTrafficUnit.KB -> value / 1024
            CellularTrafficUnit.MB -> value
            CellularTrafficUnit.GB -> value * 1024
            CellularTrafficUnit.TB -> value * 1024 * 1024
        }
    }
}
