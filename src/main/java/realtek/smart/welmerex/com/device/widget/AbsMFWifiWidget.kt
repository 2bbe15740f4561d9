/*
 * A base layout for editing a Wi‑Fi name and password, with inline format tips and a password
 * strength label. The subclass inflates the layout in setLayout, which init calls before it looks
 * up the child views by id, so that layout must contain every one of those ids. Validation starts
 * only once setCompositeDisposable runs. Each text change then resets and recomputes ssidValidity
 * or passwordValidity, updates the tip view and forwards the text to the callback set through
 * setSsidTextChanges or setPasswordTextChanges. The subscriptions are added to the given
 * CompositeDisposable, so disposing it stops all of this.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding4.InitialValueObservable
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.nio.charset.Charset
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.isWifiPassword
import realtek.smart.welmerex.com.widget.widget.ClearEditText
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

abstract class AbsMFWifiWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    protected lateinit var c : CompositeDisposable
    /**
     * The limit is in bytes of the default charset, not in characters. On UTF‑8, ten three-byte
     * characters make 30 bytes, which is over the default of 28.
     */
    private var maxSsidByteLength : Int = 28
    private val minPasswordByteLength = 8
    private val maxPasswordByteLength = 32
    private var ssidChanges : (CharSequence)->Unit = {}
    private var passwordChanges : (CharSequence)->Unit = {}
    /**
     * This flag stays true until the first edit, because the initial value of the text stream is
     * skipped.
     */
    var ssidValidity = true
        private set
    var passwordValidity = true
        private set
    abstract fun setLayout()
    protected lateinit var headerItemView : MFCommonItemView
    private lateinit var ssidView  : ClearEditText
    private lateinit var ssidFormatTipsView : TextView
    private lateinit var passwordView : InputPasswordView
    private lateinit var passwordStrengthView : TextView
    private lateinit var passwordFormatTipsView : TextView

    init {
        setLayout()
        headerItemView = findViewById(R.id.item_wifi_switch)
        ssidView = findViewById(R.id.et_wifi_name)
        ssidFormatTipsView = findViewById(R.id.tv_wifi_name_format_tips)
        passwordView = findViewById(R.id.et_wifi_pwd)
        passwordStrengthView = findViewById(R.id.tv_wifi_pwd_strength)
        passwordFormatTipsView = findViewById(R.id.tv_wifi_pwd_format_tips)
        ssidView.hint = context.strRes(R.string.product_router_wifi_settings_ssid_hint)
        passwordView.setHint(context.strRes(R.string.product_router_wifi_settings_pwd_input_hint))
        // This caps the password at 32 characters. The byte range is still checked on each change,
        // because multibyte characters can pass this cap and still exceed 32 bytes.
        passwordView.inputView.filters = arrayOf(InputFilter.LengthFilter(32))
    }

    /**
     * Each call adds another pair of subscriptions and another call to dispatchedEvents.
     */
    fun setCompositeDisposable(c: CompositeDisposable) {
        this.c = c
        viewEvents()
    }

    fun setWifiTitle(title:String){
        headerItemView.setItemTitle(title)
    }

    fun setWifiSSid(ssid:String?) {
        ssidView.setText(ssid ?: "")
    }

    fun getWifiSsid(): String {
        return ssidView.text?.toString() ?: ""
    }

    fun setSsidTextChanges(changes : (CharSequence)->Unit) {
        this.ssidChanges = changes
    }

    fun getSsidTextChanges() : InitialValueObservable<CharSequence> {
        return ssidView.textChanges()
    }

    fun setWifiPassword(password: String?) {
        passwordView.setInputText(password ?: "")
        // The strength label is refreshed here directly. The tips and validity flags change only
        // in the subscriptions set up by viewEvents.
        fillPasswordStrengthData(passwordStrengthView, passwordView.inputText)
    }

    fun getWifiPassword(): String {
        return passwordView.getInputText()
    }

    fun setPasswordTextChanges(changes : (CharSequence)->Unit) {
        this.passwordChanges = changes
    }

    fun getPasswordTextChanges() : InitialValueObservable<CharSequence> {
        return passwordView.inputView.textChanges()
    }

    fun requestSsidFocus() {
        ssidView.requestFocus()
        // Puts the cursor after the last character.
        ssidView.setSelection(getWifiSsid().length)
    }

    fun setSsidBanBlank(){
        // This replaces the whole filter array, including any length filter added earlier by
        // setSsidMaxSsidByteLength. Call this one first if both are needed.
        ssidView.filters = ProductInputRule.getWifiNameRuleBanBlank()
    }

    fun setSsidMaxSsidByteLength(length: Int) {
        val oldFilters = ssidView.filters
        maxSsidByteLength = length
        // Prepends a character-length filter and keeps the existing filters. Repeated calls stack
        // more filters, and the validation below still measures bytes.
        ssidView.filters = arrayOf(InputFilter.LengthFilter(length), *oldFilters)
    }

    private fun viewEvents() {
        ssidView.textChanges()
            .skipInitialValue()
            .subscribe {
                // Cleared first so that only the passing branch sets it back to true.
                ssidValidity = false
                val ssid =  (ssidView.text ?: "").toString()
                if(ssid.isNotEmpty()) {
                    // Example: the name "Home" is 4 bytes and hides the tip. With the limit at 28,
                    // a 29-byte name shows the length tip and leaves the flag false.
                    if (ssid.toByteArray(charset = Charset.defaultCharset()).size <= maxSsidByteLength) {
                        ssidFormatTipsView.visibility = View.GONE
                        ssidValidity = true
                    } else {
                        ssidFormatTipsView.visibility = View.VISIBLE
                        ssidFormatTipsView.text = R.string.product_router_wifi_settings_check_tips_ssid_length.strRes()
                    }
                }else{
                    ssidFormatTipsView.visibility = View.VISIBLE
                    ssidFormatTipsView.text = R.string.product_router_wifi_settings_ssid_input_empty.strRes()
                }
                // The callback runs after the flag is updated, so it can read ssidValidity for
                // this text.
                ssidChanges.invoke(it)
            }.addTo(c)
        passwordView.inputView
            .textChanges()
            .skipInitialValue()
            .subscribe {
                passwordValidity = false
                val password = passwordView.getInputText()
                if(password.isNotEmpty()) {
                    // Example: "abc12345" is 8 bytes, which is in range, and then isWifiPassword
                    // decides. A 7-byte password fails here and shows the same rule text.
                    if (password.toByteArray(charset = Charset.defaultCharset()).size in minPasswordByteLength..maxPasswordByteLength) {
                        if (password.isWifiPassword()) {
                            passwordFormatTipsView.visibility = View.GONE
                            passwordValidity = true
                        } else {
                            passwordFormatTipsView.visibility = View.VISIBLE
                            passwordFormatTipsView.text =
                                R.string.product_router_wifi_settings_password_input_ruler.strRes()
                        }
                    } else {
                        passwordFormatTipsView.visibility = View.VISIBLE
                        passwordFormatTipsView.text =
                            R.string.product_router_wifi_settings_password_input_ruler.strRes()
                    }
                } else {
                    passwordFormatTipsView.visibility = View.VISIBLE
                    passwordFormatTipsView.text =
                        R.string.product_router_wifi_settings_password_input_empty.strRes()
                }
                // The strength label updates on every change, including an empty password.
                fillPasswordStrengthData(passwordStrengthView, passwordView.getInputText())
                passwordChanges.invoke(it)
            }.addTo(c)
        // The hook runs after both subscriptions exist.
        dispatchedEvents()
    }

    open fun dispatchedEvents() {

    }
}
