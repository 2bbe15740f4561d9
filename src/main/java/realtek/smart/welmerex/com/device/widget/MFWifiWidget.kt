/*
 * Rates a Wi-Fi password from 0 to 2 and shows that rating on a label. fillPasswordStrengthData
 * uses getWifiPasswordStrength to pick one of three text and background pairs.
 */
package realtek.smart.welmerex.com.device.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R

/**
 * The score starts at -1 and gains 1 for each character class present: lowercase, uppercase,
 * digit, other. So one class gives 0, two give 1, and three or more give 2 after the cap. Length
 * 12 or more adds 1 when at least two classes are present. Examples: "abcdefgh" gives 0,
 * "abcd1234" gives 1, and "abcdefgh1234" gives 1+1=2.
 */
fun getWifiPasswordStrength(password: String?): Int {
    var complexityScore = -1
    if (TextUtils.isEmpty(password)) return 0
    // Any password shorter than 8 characters scores 0, whatever mix of characters it has.
    if (password!!.length < 8) return 0
    var hasLower = false
    var hasUpper = false
    var hasDigit = false
    var hasOther = false
    for (char in password) {
        // These ranges are ASCII only, so accented or non-Latin letters count as "other".
        if (char in 'a'..'z') {
            hasLower = true
        } else if (char in 'A'..'Z') {
            hasUpper = true
        } else if (char in '0'..'9') {
            hasDigit = true
        } else {
            hasOther = true
        }
    }
    if (hasLower) {
        complexityScore++
    }
    if (hasUpper) {
        complexityScore++
    }
    if (hasDigit) {
        complexityScore++
    }
    if (hasOther) {
        complexityScore++
    }
    if (complexityScore >= 1 && password.length >= 12) {
        complexityScore++
    }
    if (complexityScore < 0) complexityScore = 0
    return if (complexityScore > 2) 2 else complexityScore
}

/**
 * An empty or null password hides the label completely instead of showing the lowest rating.
 */
internal fun fillPasswordStrengthData(view: TextView, password: String?) {
    if (password.isNullOrEmpty()) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
        // The default pair matches score 2. Since the score is capped to 0..2, the when below
        // always replaces it.
        var strengthData: Pair<String, Int> = Pair(
            strRes(R.string.product_router_wifi_settings_password_strength_h),
            R.drawable.shape_round_16_rectangle_00c633
        )
        when (getWifiPasswordStrength(password)) {
            0 -> {
                strengthData = Pair(
                    strRes(R.string.product_router_wifi_settings_password_strength_l),
                    R.drawable.shape_round_16_rectangle_ff1a1a
                )
            }

            1 -> {
                strengthData = Pair(
                    strRes(R.string.product_router_wifi_settings_password_strength_m),
                    R.drawable.shape_round_16_rectangle_ffaa1b
                )
            }

            2 -> {
                strengthData = Pair(
                    strRes(R.string.product_router_wifi_settings_password_strength_h),
                    R.drawable.shape_round_16_rectangle_00c633
                )
            }
        }
        view.text = strengthData.first
        view.setBackgroundResource(strengthData.second)
    }
}
