/*
 * Converts MAC strings between colon-separated and bare forms, compares them without regard to
 * case, and extracts their trailing characters; null input becomes an empty string throughout.
 */
package realtek.smart.welmerex.com.device.util

import java.util.Locale

/**
 * Use for formatting mac address.
 *
 * 格式化mac地址,往mac地址中插入":"分隔符。
 *
 * 192f6af63099 -> 19:2f:6a:f6:30:99
 */
object MacAddressUtils {

    fun formatMac(mac: String?): String {
        if (mac == null) {
            return ""
        }

        if (mac.contains(":")) {
            return mac
        }

        // Colons go in from the right end, so indices to their left stay valid: "192f6af63099"
        // gets them at 10, 8, 6, 4, 2, and an odd-length "abcde" becomes "a:bc:de".
        val str = StringBuilder(mac)
        var i = 2
        while (i < mac.length) {
            str.insert(mac.length - i, ":")
            i += 2
        }
        return str.toString()
    }

    fun removeFormatMac(mac: String?): String {
        mac?.apply {
            return mac.replace(":", "")
        }

        return ""
    }

    fun macCompare(mac1_: String?, mac2_: String?): Boolean {
        val mac1 = formatMac(mac1_)
        val mac2 = formatMac(mac2_)
        // Two nulls, or a null and an empty string, compare equal because each formats to "".
        return mac1.toUpperCase(Locale.getDefault()) == mac2.toUpperCase(Locale.getDefault())
    }

    /**
     * Filter the last 4 digits of MAC,
     *
     * 获取MAC后4位，MAC去除":"
     *
     * 54:24:6D:3A:F4:B8 -> F4B8
     */
    fun macSubstring(mac: String?, remaining: Int = 4): String {
        if (mac.isNullOrEmpty()) return ""

        // A MAC shorter than remaining makes substring throw, and runCatching turns that into "".
        return kotlin.runCatching {
            mac.replace(":", "").let { it.substring(it.length - remaining) }
        }.getOrDefault("")
    }
}
