/*
 * Formats cellular traffic held in MB for display. Each scale function compares the amount with
 * unit multiples from convertInto and divides by the chosen multiple, and twoDecimal renders the
 * number.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Keeps at most two decimals with a dot separator and no trailing zeros, e.g. 2.0 gives "2" and
 * 3.14159 gives "3.14".
 */
fun Double.twoDecimal() = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(this)

// 获取日数据需要显示的流量及单位
// 以MB为基准做缩放
internal fun Double.toCellularDayTrafficValueAndUnit(): Pair<Double, CellularTrafficUnit> {
    // Checks the largest unit first, e.g. 2048.0 MB meets the GB threshold 1024 and gives 2.0 GB,
    // while 500.0 MB stays MB.
    return when {
        this >= CellularTrafficUnit.TB.convertInto() ->
            Pair(this / CellularTrafficUnit.TB.convertInto(), CellularTrafficUnit.TB)
        this >= CellularTrafficUnit.GB.convertInto() ->
            Pair(this / CellularTrafficUnit.GB.convertInto(), CellularTrafficUnit.GB)
        else -> Pair(this / CellularTrafficUnit.MB.convertInto(), CellularTrafficUnit.MB)
    }
}


// 获取月数据需要显示的流量及单位
// 以GB为基准做缩放，最大单位TB
internal fun Double.toCellularMonthTrafficValueAndUnit(): Pair<Double, CellularTrafficUnit> {
    // Anything below the TB threshold is shown in GB, e.g. 512.0 MB gives 0.5 GB.
    return when {
        this >= CellularTrafficUnit.TB.convertInto() ->
            Pair(this / CellularTrafficUnit.TB.convertInto(), CellularTrafficUnit.TB)
        else -> Pair(this / CellularTrafficUnit.GB.convertInto(), CellularTrafficUnit.GB)
    }
}

// 以MB为基准的换算倍数
fun CellularTrafficUnit.convertInto() = when (this) {
    CellularTrafficUnit.KB -> 0
    CellularTrafficUnit.MB -> 1
    CellularTrafficUnit.GB -> 1024
    CellularTrafficUnit.TB -> 1024 * 1024
}
