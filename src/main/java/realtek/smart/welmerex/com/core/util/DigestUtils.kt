/*
 * Turns a string into a hex SHA-256 digest.
 */
package realtek.smart.welmerex.com.core.util

import java.security.MessageDigest

object DigestUtils {

    /**
     * SHA-256 of the UTF-8 bytes, as 64 lower-case hex digits.
     */
    fun encodeWithSHA256(content: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(content.toByteArray(Charsets.UTF_8))
        // Masking with 0xff turns negative bytes into 0..255, so a byte of -1 prints as ff and not
        // as a sign-extended value.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
