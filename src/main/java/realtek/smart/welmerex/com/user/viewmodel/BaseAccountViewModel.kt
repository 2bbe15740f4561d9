/*
 * Exposes account fields that live in the shared AppViewModel and UserViewModel instances, and
 * validates login input. Its properties read and write through to those instances on every access
 * and keep no copy of their own. The two checkIdentity overloads run their checks in a fixed order
 * and stop at the first failure, showing one warning toast and returning false.
 */
package realtek.smart.welmerex.com.user.viewmodel

import androidx.lifecycle.ViewModel
import java.util.Locale
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RegexUtils
import realtek.smart.welmerex.com.user.R
import realtek.smart.welmerex.com.widget.util.ToastUtils

open class BaseAccountViewModel : ViewModel() {
    val countdownTime = 60L
    val telAreaName: String
        get() = AppViewModel.get().telAreaName
    /**
     * The setter writes straight to AppViewModel, so every other reader of it sees the new code.
     */
    var telAreaCode: String
        get() = AppViewModel.get().telAreaCode
        set(value) {
            AppViewModel.get().telAreaCode = value
        }
    var loginName: String
        get() = UserViewModel.get().loginName
        set(value) {
            UserViewModel.get().loginName = value
        }
    val password: String
        get() = UserViewModel.get().password
    val accountHint: String
        get() = strRes(R.string.user_account_input_tip)


    /**
     * Example: a non-empty area code with an empty login name fails the second check, shows the
     * input tip, and returns false without calling RegexUtils.
     */
    fun checkIdentity(
        areaCode: String?,
        loginName: String?,
    ) = if (areaCode.isNullOrEmpty()) {
        ToastUtils.toastWarning(strRes(R.string.user_account_reset_check_tips_area_error))
        false
    } else if (loginName.isNullOrEmpty()) {
        ToastUtils.toastWarning(strRes(R.string.user_account_input_tip))
        false
    } else if (!RegexUtils.looseCheckPhoneCode(areaCode, loginName)) {
        ToastUtils.toastWarning(strRes(R.string.user_account_input_invalid))
        false
    } else {
        true
    }

    /**
     * The password is checked last, so an invalid number with an empty password shows only the
     * invalid-number warning.
     */
    fun checkIdentity(
        areaCode: String?,
        loginName: String?,
        password: String?
    ) = if (areaCode.isNullOrEmpty()) {
        ToastUtils.toastWarning(strRes(R.string.user_account_reset_check_tips_area_error))
        false
    } else if (loginName.isNullOrEmpty()) {
        ToastUtils.toastWarning(strRes(R.string.user_account_input_tip))
        false
    } else if (!RegexUtils.looseCheckPhoneCode(areaCode, loginName)) {
        ToastUtils.toastWarning(strRes(R.string.user_account_input_invalid))
        false
    } else if (password.isNullOrEmpty()) {
        ToastUtils.toastWarning(strRes(R.string.user_account_login_enter_password))
        false
    } else {
        true
    }

    val localLanguage: String
        get() = Locale.CHINESE.language
}
