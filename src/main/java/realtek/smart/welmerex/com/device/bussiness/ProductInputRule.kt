/*
 * Builds InputFilter arrays for router, device, Wi-Fi, admin, IP and PPPoE text fields, most of
 * them pairing a content filter with a length cap. It also validates Wi-Fi names, ports and PPPoE
 * credentials. On failure, validation either shows a toast and returns false or shows a confirm
 * dialog; otherwise it runs the caller's action. strRes supplies the localized messages.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.text.InputFilter
import androidx.fragment.app.FragmentActivity
import java.nio.charset.Charset
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

object ProductInputRule {
    fun getRouterNameRule(maxLength: Int = 32): Array<InputFilter> {
        return arrayOf(RouterNameInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    fun getDeviceNameRule(maxLength: Int = 31): Array<InputFilter> {
        return arrayOf(DeviceNameInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    fun getWifiNameRule(maxLength: Int): Array<InputFilter> {
        return arrayOf(WifiNameInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    /**
     * Unlike the other rules, this adds no length cap; only the blank-banning filter applies.
     */
    fun getWifiNameRuleBanBlank(): Array<InputFilter> {
        return arrayOf(WifiNameBanBlankInputFilter())
    }

    fun getWifiPasswordRule(maxLength: Int = 32): Array<InputFilter> {
        return arrayOf(WifiPasswordInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    fun getAdministratorPasswordRule(maxLength: Int = 32): Array<InputFilter> {
        return arrayOf(AdministratorPasswordInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    /**
     * Runs block at once when isWifiName accepts the name; otherwise block runs only if the user
     * confirms the warning dialog, and cancelling does nothing.
     */
    fun checkWifiName(ctx: FragmentActivity, wifiName: String, block: () -> Unit) {
        if (isWifiName(wifiName)) {
            block.invoke()
        } else {
            MFDialogUtils.showConfirmDialog(
                strRes(R.string.product_router_wifi_settings_especial_char_tips),
                strRes(R.string.product_router_dlg_sure),
                strRes(R.string.product_router_dlg_cancel),
                null, false
            )
                .sureClick { block.invoke() }
                .show(ctx)
        }
    }

    fun getIpRule(): Array<InputFilter> {
        // TextView applies filters in array order, so the 23-character cap acts on text that
        // IpInputFilter has already passed.
        return arrayOf(IpInputFilter(), InputFilter.LengthFilter(23))
    }

    /**
     * Accepts only whole numbers from 1 to 65535: "80" passes, while "0" and "65536" fail the
     * range check. For "" or "8a", toInt throws; the exception is caught and the method returns
     * false.
     */
    fun isPort(port: String): Boolean {
       return try {
           val p = port.toInt()
           p in 1..65535
       } catch (e: Exception) {
           e.printStackTrace()
           false
       }
    }

    fun getPppoeAccountRule(maxLength: Int = 31): Array<InputFilter> {
        return arrayOf(PppoeInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    /**
     * Uses the same filter as the account rule, so both fields accept the same characters.
     */
    fun getPppoePasswordRule(maxLength: Int = 31): Array<InputFilter> {
        return arrayOf(PppoeInputFilter(), InputFilter.LengthFilter(maxLength))
    }

    /**
     * Stops at the first failing check, shows its message as a toast and returns false; true means
     * every check passed.
     */
    fun checkPppoeAccountAndPassword(account: String, pwd: String): Boolean {
        // trim makes a blank-only account such as "   " count as empty.
        if (account.trim().isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_account_tips_empty))
            return false
        }
        if (account.isCn()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_account_tips_chinese))
            return false
        }
        // Counts encoded bytes rather than characters, using the default charset (UTF-8 on
        // Android). A 3-byte character therefore uses 3 of the 31 allowed, and the untrimmed
        // account is measured.
        if (account.toByteArray(Charset.defaultCharset()).size > 31) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_tips_account_length))
            return false
        }

        // As with the account, a password made only of whitespace is rejected as empty.
        if (pwd.trim().isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_pwd_tips_empty))
            return false
        }

        if (pwd.isCn()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_pwd_tips_chinese))
            return false
        }

        if (account.toByteArray(Charset.defaultCharset()).size > 31) {
            ToastUtils.toastWarning(strRes(R.string.product_router_pppoe_check_tips_account_length))
            return false
        }
        return true
    }
}
