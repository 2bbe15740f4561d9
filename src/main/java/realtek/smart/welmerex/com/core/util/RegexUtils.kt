/*
 * Stateless string validators that compile their pattern on each call; the email and phone checks
 * test only a few structural rules.
 */
package realtek.smart.welmerex.com.core.util

import java.util.regex.Pattern

object RegexUtils {

    @JvmStatic
    fun isLetter(s: String): Boolean {
        val pattern = Pattern.compile("^[A-Za-z]+$")
        return pattern.matcher(s).matches()
    }

    @JvmStatic
    fun isDigit(s: String): Boolean {
        // Because of *, an empty string also counts as digits.
        val pattern = Pattern.compile("^[0-9]*$")
        return pattern.matcher(s).matches()
    }

    /**
     * 大小写英文 数字
     */
    @JvmStatic
    fun isLetterOrDigit(s: String): Boolean {
        val pattern = Pattern.compile("^[A-Za-z0-9]+$")
        return pattern.matcher(s).matches()
    }

    /**
     * 中文
     */
    @JvmStatic
    fun isChineseCharacters(s: String): Boolean {
        // matches() needs every character to lie in U+4E00–U+9FA5, so a single Latin letter makes
        // it fail.
        val pattern = Pattern.compile("[\\u4E00-\\u9FA5]+")
        return pattern.matcher(s).matches()
    }

    @JvmStatic
    fun isEmail(text: String?): Boolean = with(text) {
        // Blank text fails; otherwise the text passes only with exactly one @ that is neither
        // first nor last: "a@b" passes, "@b" and "a@@b" fail.
        if (isNullOrEmpty() || isNullOrBlank()) return false
        var check = false
        text!!.forEachIndexed { index, c ->
            if (c == '@') {
                //如果位于首位与末尾或者出现多个@返回未false
                if ((index == 0) or (index == text.lastIndex) or check)
                    return false
                else check = true
            }
        }
        return check
    }

    /**
     * IP地址
     */
    @JvmStatic
    fun isIpAddress(value: String?): Boolean {
        if (value == null) return false
        value.let {
            val check = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[0-9])"
            val regexV = "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
            val regex = "$check$regexV$regexV$regexV$"
            return Pattern.matches(regex, it)
        }
    }

    @JvmStatic
    fun looseCheckPhoneCode(areaCode: String, phone: String?): Boolean = try {
        when {
            phone == null -> false
            isEmail(phone) -> true
            // Only area code 86 or +86 is checked, and it needs exactly 11 digits; other codes,
            // email-like text and any thrown exception all pass.
            areaCode == "86" || areaCode == "+86" ->
                Pattern.matches("^([0-9]){11}$", phone)
            else -> true
        }
    } catch (e: Exception) {
        true
    }
}
