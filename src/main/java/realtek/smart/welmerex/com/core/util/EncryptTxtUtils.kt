/*
 * Masks an account for display by keeping a few leading characters and the tail and putting
 * asterisks between them. For text that RegexUtils.isEmail accepts, the count is the index of '@'.
 * Otherwise it is the length minus one.
 */
package realtek.smart.welmerex.com.core.util

import android.text.TextUtils

object EncryptTxtUtils {
    /**
     * 加密帳號：以星號遮蔽中間部分
     */
    fun getEncryptText(text: String?): String {
        // Null or empty input returns an empty string, and so does any exception while masking.
        return if (TextUtils.isEmpty(text)) {
            ""
        } else {
            text!!
            try {
                val authStartLen = if (RegexUtils.isEmail(text)) {
                    text.indexOfFirst { it == '@' }
                } else {
                    text.length - 1
                }
                if (authStartLen < 4) {
                    //0到3 不變
                    text
                } else {
                    if (authStartLen == 4) {
                        //4
                        text.substring(0, 1) + "**" + text.substring(authStartLen - 1)
                    } else if (authStartLen == 5) {
                        //5
                        text.substring(0, 1) + "***" + text.substring(authStartLen - 1)
                    } else if (authStartLen == 6) {
                        //6
                        text.substring(0, 1) + "***" + text.substring(authStartLen - 2)
                    } else if (authStartLen == 7) {
                        //7
                        text.substring(0, 1) + "***" + text.substring(authStartLen - 3)
                    } else if (authStartLen == 8) {
                        //8
                        text.substring(0, 2) + "***" + text.substring(authStartLen - 3)
                    } else if (authStartLen == 9) {
                        //9
                        text.substring(0, 3) + "***" + text.substring(authStartLen - 3)
                    } else {
                        text.substring(0, 3) + "****" + text.substring(authStartLen - 3)
                    }
                }
            } catch (e: Exception) {
                ""
            }
        }
    }
}
