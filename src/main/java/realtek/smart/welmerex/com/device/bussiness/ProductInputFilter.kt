/*
 * Builds the per-keystroke filters used by the router screens and the predicates that check
 * finished text. Each filter class is a CharInputFilter given one character rule. The predicates
 * are separate from the filters, so a field can accept characters that its final check rejects.
 * isWifiName accepts empty text, since all over no characters is true, while isWifiPassword
 * rejects it.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.text.InputFilter
import android.text.Spanned

/**
 * The input filters of ProductInputRule and the checks the router screens run on typed text.
 * Each filter drops the characters it does not allow from what is typed or pasted and keeps the
 * rest; text already in the field is left alone.
 */
open class CharInputFilter(private val allowed: (Char) -> Boolean) : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // kept collects only the allowed characters from source between start and end; positions
        // outside that range are never read.
        val kept = StringBuilder()
        var i = start
        while (i < end) {
            val c = source[i]
            // A surrogate pair is an emoji or another character outside the basic plane: dropped
            // as a whole.
            if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(source[i + 1])) {
                i += 2
                continue
            }
            // A lone surrogate that is not part of a pair reaches this test on its own; isNameChar
            // lets it through, since it is not a control character.
            if (allowed(c)) kept.append(c)
            i++
        }
        // Returning null tells the text view to accept the input unchanged; otherwise the filtered
        // text replaces it, without the spans of source. Example: typing 1a2 into an IpInputFilter
        // field keeps 12, length 2 against 3, so 12 is inserted.
        return if (kept.length == end - start) null else kept
    }
}

/** Printable ASCII without the space: letters, digits and symbols. */
private fun Char.isPasswordChar(): Boolean = this in '!'..'~'

/** Anything but control characters (and, through CharInputFilter, emoji). */
private fun Char.isNameChar(): Boolean = !Character.isISOControl(this)

/**
 * The three name filters share one rule, so a change to isNameChar changes all of them.
 */
class RouterNameInputFilter : CharInputFilter({ it.isNameChar() })

class DeviceNameInputFilter : CharInputFilter({ it.isNameChar() })

class WifiNameInputFilter : CharInputFilter({ it.isNameChar() })

/**
 * Same as the name rule, but any whitespace, including spaces and tabs, is dropped.
 */
class WifiNameBanBlankInputFilter : CharInputFilter({ it.isNameChar() && !it.isWhitespace() })

/**
 * Only '!' through '~' pass, so spaces and any non-ASCII letter are dropped as they are typed.
 */
class WifiPasswordInputFilter : CharInputFilter({ it.isPasswordChar() })

class AdministratorPasswordInputFilter : CharInputFilter({ it.isPasswordChar() })

/**
 * Only digits and dots pass. Octet count and range are not checked here, so 999..1 gets through.
 */
class IpInputFilter : CharInputFilter({ it in '0'..'9' || it == '.' })

class PppoeInputFilter : CharInputFilter({ it.isNameChar() && !it.isWhitespace() })

/** 8 to 32 letters, digits or symbols is the rule shown; the byte length is checked by callers. */
fun String.isWifiPassword(): Boolean = isNotEmpty() && all { it.isPasswordChar() }

/**
 * Empty text gives false, and a single '!' gives true.
 */
fun isAdministratorPassword(password: String): Boolean = password.isWifiPassword()

/**
 * A Wi-Fi name without characters that some devices show wrongly: letters, digits, Chinese
 * characters, the space and - _ . @ only.
 */
fun isWifiName(name: String): Boolean =
    name.all { it.isLetterOrDigit() || it.isCnChar() || it in " -_.@" }

/**
 * The range is inclusive at both ends.
 */
private fun Char.isCnChar(): Boolean = this in '\u4E00'..'\u9FA5'

/** Whether the text holds a Chinese character. */
fun String.isCn(): Boolean = any { it.isCnChar() }

/** A website rule in parental controls: no blanks, at most maxLength characters. */
fun getUrlRulLengthFilter(maxLength: Int): Array<InputFilter> =
    arrayOf(CharInputFilter { !it.isWhitespace() && it.isNameChar() }, InputFilter.LengthFilter(maxLength))
