/*
 * Converts between an Int and four bytes or dotted IP text. intToIp puts the lowest byte first,
 * while int2Byte and byte2Int put the highest byte first, so the two orders differ.
 */
package realtek.smart.welmerex.com.core.util

object ByteUtils {

    /**
     * int IP 轉成 IP 字串（低位元組在前）
     *
     * 16777343 -> "127.0.0.1"
     */
    fun intToIp(ip: Int): String {
        return buildString {
            for (i in 3 downTo 0) {
                if (isNotEmpty())
                    append('.')
                // When i = 3 the shift is 0, so the lowest byte prints first.
                append((ip shr (3 - i) * 8) and 0xff)
            }
        }
    }

    /**
     * int 轉成 byte 陣列
     */
    fun int2Byte(intValue: Int): ByteArray {
        val b = ByteArray(4)
        for (i in 0 until 4) {
            // b[0] holds bits 24 to 31, so 0x01020304 gives [1, 2, 3, 4].
            b[i] = (intValue shr (3 - i) * 8 and 0xff).toByte()
        }
        return b
    }

    /**
     * byte陣列 轉成 int
     */
    fun byte2Int(b: ByteArray): Int {
        var result = 0
        for (i in b.indices) {
            val offset = (3 - i) * 8
            // The 0xFF mask stops a negative byte from adding sign bits. Index 0 lands in the top
            // byte, so [1] gives 16777216.
            result += (b[i].toInt() and 0xFF shl offset)
        }
        return result
    }
}
