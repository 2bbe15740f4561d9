/*
 * A vertical panel that lets the user either reuse the Wi-Fi password or enter a separate
 * administrator password, and checks that password as it is typed. Button taps and edits are only
 * handled after the host calls setCompositeDisposable, which creates the subscriptions and adds
 * them to that container. A button tap updates the selection and the password field's visibility,
 * then calls the host's callback. Each edit re-runs the checks, updates the tip text and
 * passwordValidity, then forwards the text. getPasswordValidity combines that result with the
 * host's Wi-Fi password result, depending on which button is selected.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding4.InitialValueObservable
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.isAdministratorPassword
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class MFAdministratorWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var c : CompositeDisposable
    private val minPasswordByteLength = 8
    private val maxPasswordByteLength = 32
    private var wifiSameClick: () -> Unit = {}
    private var adminPwdClick: () -> Unit = {}
    private var passwordChanges: (CharSequence) -> Unit = {}
    /**
     * Starts true, so before any edit the admin choice counts as valid; only the text-change
     * subscription in viewEvents changes it.
     */
    private var passwordValidity = true

    private lateinit var wifiSameButton: Button
    private lateinit var adminPwdButton: Button
    private lateinit var adminPwdContainer: ViewGroup
    private lateinit var adminPwdView: InputPasswordView
    private lateinit var adminFormatTipsView: TextView
    init {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_administrator_widget, this)
        wifiSameButton = findViewById(R.id.btn_pwd_same)
        adminPwdButton = findViewById(R.id.btn_pwd_admin)
        adminPwdContainer = findViewById(R.id.ll_admin_pwd)
        adminPwdView = findViewById(R.id.et_admin_pwd)
        adminFormatTipsView = findViewById(R.id.tv_admin_pwd_format_tips)
        adminPwdView.setHint(strRes(context, R.string.product_router_wifi_settings_admin_input_hint))
        // LengthFilter counts characters, not bytes, so a 32-character entry of multi-byte
        // characters can still go past 32 bytes and is then rejected by the byte check in
        // viewEvents.
        adminPwdView.inputView.filters = arrayOf(InputFilter.LengthFilter(maxPasswordByteLength))

    }

    /**
     * The subscriptions are created here and owned by c, so disposing c stops all tap and text
     * handling.
     */
    fun setCompositeDisposable(c:CompositeDisposable){
        this.c=c
        viewEvents()
    }

    fun setWifiSameText(title: String) {
        wifiSameButton.text = title
    }

    fun isWifiSameSelected() = wifiSameButton.isSelected
    /**
     * The two buttons act as a radio pair; this sets selection directly without calling
     * wifiSameClick, so the host is not notified.
     */
    fun setWifiSameSelected(){
        wifiSameButton.isSelected = true
        adminPwdButton.isSelected = false
        adminPwdContainer.visibility = View.GONE
    }
    fun setAdminPwdSelected(){
        wifiSameButton.isSelected = false
        adminPwdButton.isSelected = true
        adminPwdContainer.visibility = View.VISIBLE
    }

    fun getAdministratorPassword() = adminPwdView.inputText

    fun setAdministratorPassword(password: String?) {
        adminPwdView.inputText = password ?:""
    }

    fun setWifiSameClick(click: () -> Unit) {
        wifiSameClick = click
    }

    fun setAdminPwdClick(click: () -> Unit) {
        adminPwdClick = click
    }

    /**
     * Returns a fresh observable that emits the current text on subscribe and does not go through
     * the validation in viewEvents.
     */
    fun getAdministratorPasswordTextChanges(): InitialValueObservable<CharSequence> {
        return adminPwdView.inputView.textChanges()
    }

    fun setAdministratorPasswordTextChanges(changes: (CharSequence) -> Unit) {
        passwordChanges = changes
    }

    /**
     * With the admin button selected and passwordValidity false, this returns false whatever
     * wifiPwdValidity is; with Wi-Fi-same selected it returns wifiPwdValidity unchanged.
     */
    fun getPasswordValidity(wifiPwdValidity: Boolean) = if (!isWifiSameSelected()) passwordValidity else wifiPwdValidity

    private fun viewEvents() {
        // throttleFirst keeps the first tap and drops any others within 500 ms; the empty error
        // handler discards stream errors.
        wifiSameButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    setWifiSameSelected()
                    wifiSameClick()
                }, {}).addTo(c)
        adminPwdButton.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    setAdminPwdSelected()
                    adminPwdClick()
                }, {}).addTo(c)
        // skipInitialValue stops the empty-field tip from appearing as soon as the subscription
        // starts.
        adminPwdView.inputView.textChanges().skipInitialValue().subscribe {

            val pwd = adminPwdView.inputText
            // Reset first so every failing branch leaves it false; only a format match below sets
            // it true.
            passwordValidity = false
            if (pwd.isNotEmpty()) {
                // length limits apply to the encoded byte count, not the character count
                if (pwd.toByteArray(Charset.defaultCharset()).size in minPasswordByteLength..maxPasswordByteLength) {
                    // Reached only for 8 to 32 bytes: under UTF-8, "abcdefgh" is 8 bytes, while
                    // four 3-byte characters are 12 bytes and also pass despite being only 4
                    // characters.
                    if (isAdministratorPassword(pwd)) {
                        adminFormatTipsView.visibility = View.GONE
                        passwordValidity = true
                    } else {
                        adminFormatTipsView.visibility = View.VISIBLE
                        adminFormatTipsView.text = strRes(R.string.product_router_wifi_settings_password_input_ruler)
                    }
                } else {
                    adminFormatTipsView.visibility = View.VISIBLE
                    adminFormatTipsView.text = strRes(R.string.product_router_wifi_settings_password_input_ruler)
                }
            } else {
                adminFormatTipsView.visibility = View.VISIBLE
                adminFormatTipsView.text = strRes(R.string.product_router_wifi_settings_admin_empty)
            }
            // Called after passwordValidity is updated, so the host can read getPasswordValidity
            // inside this callback.
            passwordChanges(it)
        }.addTo(c)

    }


}
