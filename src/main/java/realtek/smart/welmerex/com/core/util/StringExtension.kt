package realtek.smart.welmerex.com.core.util

/**
 * Escapes a string so that it can be executed in JavaScript
 */
fun String.escape(): String {
    val buf = StringBuffer()
    for (i in 0 until this.length) {
        val ch = this[i]
        // Letters and digits of any script pass through unchanged; every other character is
        // percent-encoded.
        if ((Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch))) {
            buf.append(ch)
        } else if (ch <= 0xFF.toChar()) {
            buf.append("%")
            if (ch.toInt() <= 15) {
                buf.append("0")
            }
            val p = Integer.toString(ch.toInt(), 16)
            buf.append(p)
        } else {
            // Wider characters use "%u" plus hex zero-padded to four digits, so a code below 0x1000
            // still yields four digits.
            buf.append("%u")
            val p = Integer.toString(ch.toInt(), 16).padStart(4, '0')
            buf.append(p)
        }
    }
    return buf.toString()
}

/**
 * Unescapes a string that has been escaped using <code>escape()</code>
 */
fun String.unescape(): String {
    val buffer = StringBuffer()
    buffer.ensureCapacity(this.length)
    var i = 0
    var pos: Int
    while (i < this.length) {
        pos = this.indexOf("%", i)
        // Assumes well-formed input: a trailing or short "%" sequence throws, and "%u" always
        // reads exactly four hex digits.
        if (pos == i) {
            if (this[i + 1] == 'u') {
                buffer.append(this.substring(i + 2, i + 6).toInt(16).toChar())
                i += 6
            } else {
                buffer.append(this.substring(i + 1, i + 3).toInt(16).toChar())
                i += 3
            }
        } else {
            if (pos == -1) {
                buffer.append(this.substring(i))
                i = this.length
            } else {
                buffer.append(this.substring(i, pos))
                i = pos
            }
        }
    }
    return buffer.toString()
}

/**
 * Create extension function String.equalsIgnoreCase(),
 * use this method to compare two strings ignoring case
 */
infix fun String.equalsIgnoreCase(other: String) =
    this.lowercase() == other.lowercase()

/**
 * Create extension function String.containsIgnoreCase(),
 * use this method to find out whether string contains another or not
 */
infix fun String.containsIgnoreCase(other: String) =
    this.lowercase().contains(other.lowercase())
