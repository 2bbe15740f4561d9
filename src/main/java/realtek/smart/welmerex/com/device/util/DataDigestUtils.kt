/*
 * Holds stateless encoders that take ready bytes and return the text form the command builders
 * embed.
 */
package realtek.smart.welmerex.com.device.util

import android.util.Base64

/**
 * Encodings used when building router commands.
 */
object DataDigestUtils {

    /**
     * Standard Base64 on one line (no wrapping), as the command envelope's Parameter field carries it.
     */
    fun byteArrayToBase64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
