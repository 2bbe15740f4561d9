/*
 * Formats and parses date strings with the default locale and time zone. biggerThan and lessThan
 * parse each side with its own pattern and compare the epoch milliseconds.
 */
package realtek.smart.welmerex.com.core.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * 得到本地時間毫秒數
     */
    fun getLocalTimeInMillis(): Long {
        val calendar = Calendar.getInstance()
        return calendar.timeInMillis
    }

    fun formatDate(milliseconds: Long, format: String): String {
        // Pattern letters follow SimpleDateFormat, and a new formatter is built on each call.
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(milliseconds))
    }

    /**
     * 將時間字串轉換為 Date
     */
    fun parseDate(time: String, format: String): Date {
        val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return try {
            // Text that fails to parse yields the current time instead of an error, so bad input
            // reads as now.
            simpleDateFormat.parse(time)!!
        } catch (e: ParseException) {
            // 解析出錯時返回現在的日期
            Date()
        }
    }

    /**
     * 左邊的時間是否大於右邊的
     */
    fun biggerThan(left: String, leftFormat: String, right: String, rightFormat: String): Boolean {
        val leftCalendar = Calendar.getInstance().apply {
            time = parseDate(left, leftFormat)
        }
        val rightCalendar = Calendar.getInstance().apply {
            time = parseDate(right, rightFormat)
        }
        // The comparison is strict, so equal times return false. An unparsable side counts as now,
        // so an invalid left against a past right returns true.
        return leftCalendar.time.time > rightCalendar.time.time
    }

    /**
     * 左邊的時間是否小於右邊的
     */
    fun lessThan(left: String, leftFormat: String, right: String, rightFormat: String): Boolean {
        val leftCalendar = Calendar.getInstance().apply {
            time = parseDate(left, leftFormat)
        }
        val rightCalendar = Calendar.getInstance().apply {
            time = parseDate(right, rightFormat)
        }
        // Equal instants return false here too, so biggerThan and lessThan can both be false for
        // the same pair.
        return leftCalendar.time.time < rightCalendar.time.time
    }

}
