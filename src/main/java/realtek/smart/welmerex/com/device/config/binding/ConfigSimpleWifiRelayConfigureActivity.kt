/*
 * Collects Wi-Fi relay settings for one network and submits them through ConfigManagerViewModel.
 * The shared ConfigManagerViewModel.wifiAround value picks the form: a non-null network shows a
 * password-only form for its SSID, and null shows a manual form with name, band, encryption mode
 * and password. Both forms write into mWifiAround as the user edits, and the title bar's right
 * view stays disabled until the input passes its length checks. Tapping that view sends
 * mWifiAround to connectWifiAround, whose callback opens the finish screen. viewEvents must run
 * only after mWifiAround is assigned, because every listener it installs writes into that object.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.InputPasswordView

class ConfigSimpleWifiRelayConfigureActivity : BaseConfigActivity() {
    private val mViewModel: ConfigManagerViewModel by viewModels()

    /**
     * Assigned in both branches of the wifiAround observer before viewEvents subscribes, and the
     * save click sends this same instance.
     */
    private lateinit var mWifiAround: WifiAroundResponse.WifiAround

    private lateinit var mEncryptContainerView: ViewGroup
    private lateinit var mEncryptWifiNameView: TextView
    private lateinit var mEncryptWifiPwdView: InputPasswordView

    private lateinit var mManualContainerView: ViewGroup
    private lateinit var mManualWifiNameView: InputAccountView
    private lateinit var mManualWifiBandView: Spinner
    private lateinit var mManualWifiEncryptModeView: Spinner
    private lateinit var mManualWifiPwdContainerView: ViewGroup
    private lateinit var mManualWifiPwdView: InputPasswordView

    override fun getContentLayoutId(): Int {
        return R.layout.config_simple_wifi_relay_configure_activity
    }

    override fun initWidgets() {
        super.initWidgets()

        mEncryptContainerView = findViewById(R.id.ll_encrypt_container)
        mEncryptWifiNameView = findViewById(R.id.tv_encrypt_wifi_name)
        mEncryptWifiPwdView = findViewById(R.id.input_pwd_view_encrypt_wifi)

        mManualContainerView = findViewById(R.id.ll_manual_container)
        mManualWifiNameView = findViewById(R.id.input_account_view_manual_wifi)
        mManualWifiBandView = findViewById(R.id.spinner_manual_wifi_frequency_band)
        mManualWifiEncryptModeView = findViewById(R.id.spinner_manual_wifi_encrypt_mode)
        mManualWifiPwdContainerView = findViewById(R.id.ll_manual_wifi_pwd_container)
        mManualWifiPwdView = findViewById(R.id.input_pwd_view_manual_wifi)

        // Both drop-downs open shifted down by the len_48 dimension, converted to pixels.
        mManualWifiBandView.dropDownVerticalOffset = WidgetSizeUtils.dimen2px(R.dimen.len_48)
        mManualWifiEncryptModeView.dropDownVerticalOffset = WidgetSizeUtils.dimen2px(R.dimen.len_48)

        mManualWifiBandView.setPopupBackgroundResource(R.drawable.shape_round_4_rectangle_000000)
        mManualWifiEncryptModeView.setPopupBackgroundResource(R.drawable.shape_round_4_rectangle_000000)

        mEncryptWifiPwdView.hint = strRes(this, R.string.product_router_wifi_relay_config_password_hint)
    }

    override fun initData() {
        super.initData()
        // Save starts disabled, and only the input listeners in viewEvents turn it back on.
        setSaveViewEnable(false)

        val wifiAround = ConfigManagerViewModel.wifiAround
        // Runs on each emission of wifiAround while this activity is active, choosing the form
        // each time and then installing the input listeners.
        wifiAround.observe(this) {
            if (null == it) {
                title = strRes(this, R.string.product_router_wifi_relay_config_manual_title)
                // Null selects manual entry, and loadManualConnectType also creates a fresh
                // mWifiAround for the listeners to fill.
                loadManualConnectType()
            } else {
                title = strRes(this, R.string.product_router_wifi_relay_config_encrypt_title)
                loadEncryptConnectType()

                mWifiAround = it

                // A null SSID falls back to an empty string, so the label is formatted with "".
                val ssid: String = mWifiAround.ssid ?: ""
                mEncryptWifiNameView.text = strRes(this, R.string.product_router_wifi_relay_config_ssid_hint, ssid)
            }
            viewEvents()
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        // The composite disposable is passed so that the request's work is tied to this activity's
        // disposables, and the lambda starts the finish screen when connectWifiAround invokes it.
        mViewModel.connectWifiAround(mCompositeDisposable, mWifiAround) {
            startActivity(Intent(this, ConfigSimpleWifiRelayConfigureFinishActivity::class.java))
        }
    }

    /**
     * The title bar's right view acts as the save button: enabled uses the full-white text color,
     * and disabled uses the dimmed one.
     */
    private fun setSaveViewEnable(enable: Boolean) {
        this.findViewById<TextView>(R.id.title_bar_right_view).apply {
            if (enable) {
                this.isEnabled = true
                this.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            } else {
                this.isEnabled = false
                this@apply.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
            }
        }
    }

    private fun loadEncryptConnectType() {
        mEncryptContainerView.visibility = View.VISIBLE
        mManualContainerView.visibility = View.GONE
    }

    private fun loadManualConnectType() {
        mEncryptContainerView.visibility = View.GONE
        mManualContainerView.visibility = View.VISIBLE

        // Both cipher fields are fixed to "MIX" for manual entry, while ssid, pwd, band and
        // encrypt are filled in later by the listeners in viewEvents.
        mWifiAround = WifiAroundResponse.WifiAround()
        mWifiAround.wpaCypher = "MIX"
        mWifiAround.wpa2Cypher = "MIX"

        // band spinner
        val spinnerEntries = arrayOf("2.4G", "5G")
        // The entry order must match the band positions in the listener: position 0 maps to
        // BAND_24 and position 1 to BAND_58.
        val bandArrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerEntries)
        mManualWifiBandView.adapter = bandArrayAdapter

        // mode spinner
        val modeSpinnerEntries = arrayOf(
            strRes(this, R.string.product_router_wifi_relay_config_encryption_open),
            strRes(this, R.string.product_router_wifi_relay_config_encryption_wpa_wpa2_psk),
            strRes(this, R.string.product_router_wifi_relay_config_encryption_wpa_wpa3_psk)
        )
        // The entry order must match the encrypt-mode positions in the listener: 0 is open, 1 is
        // WPA/WPA2 and 2 is WPA/WPA3.
        val modeArrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, modeSpinnerEntries)
        mManualWifiEncryptModeView.adapter = modeArrayAdapter
    }

    private fun viewEvents() {
        // skipInitialValue stops the empty starting text from emitting. Each later edit enables
        // save from eight characters on, so seven characters disable it and eight enable it, and
        // each edit also stores the text as the password.
        mEncryptWifiPwdView.inputView.textChanges().skipInitialValue()
            .subscribe {
                setSaveViewEnable(it.length >= 8)
                mWifiAround.pwd = it.toString()
            }
            .addTo(mCompositeDisposable)

        // textChanges emits the current text on subscribe, so this emits once right away and again
        // on every edit in either field. Because it is subscribed in encrypt mode too, the
        // visibility check keeps it from overwriting the SSID there, and the empty manual name
        // keeps its result false.
        Observable.combineLatest(
            mManualWifiNameView.inputView.textChanges(),
            mManualWifiPwdView.inputView.textChanges()
        ) { text1, text2 ->
            if (mManualContainerView.visibility == View.VISIBLE) {
                mWifiAround.ssid = text1.toString()
                mWifiAround.pwd = text2.toString()
            }
            // Save is enabled only when the name is non-empty and, unless the open mode is
            // selected, the password has at least eight characters. For example, "home" with
            // "abcdefgh" gives true, and "" with any password gives false.
            text1.isNotEmpty() && (text2.length >= 8 || mWifiAround.encrypt == "1")
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Results arrive on the main thread because this call changes the view.
                setSaveViewEnable(it)
            }
            .addTo(mCompositeDisposable)

        // A Spinner reports its initial selection once the adapter is set, so the band starts as
        // the BAND_24 value without the user picking it.
        mManualWifiBandView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> mWifiAround.band = DeviceHelper.WifiBand.BAND_24.value
                    1 -> mWifiAround.band = DeviceHelper.WifiBand.BAND_58.value
                }
            }

            // With nothing selected, the band keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Switching modes does not change either text field, so combineLatest does not re-run.
        // Each branch therefore recomputes the save state itself, using the same name and
        // eight-character rules.
        mManualWifiEncryptModeView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        mManualWifiPwdContainerView.visibility = View.GONE
                        // Open mode clears the password, and the encrypt value "1" is the case
                        // that the combineLatest check exempts from the length rule.
                        mWifiAround.pwd = ""
                        mWifiAround.encrypt = "1"
                        setSaveViewEnable(!mManualWifiNameView.inputView.text.isNullOrEmpty())
                    }
                    1 -> {
                        mManualWifiPwdContainerView.visibility = View.VISIBLE
                        // Choosing a secured mode restores the password already typed, because
                        // selecting open mode had blanked it in mWifiAround.
                        mWifiAround.pwd = mManualWifiPwdView.inputText
                        mWifiAround.encrypt = "5"
                        setSaveViewEnable(!mManualWifiNameView.inputView.text.isNullOrEmpty() && mManualWifiPwdView.inputText.length >= 8)
                    }
                    2 -> {
                        mManualWifiPwdContainerView.visibility = View.VISIBLE
                        mWifiAround.pwd = mManualWifiPwdView.inputText
                        mWifiAround.encrypt = "6"
                        setSaveViewEnable(!mManualWifiNameView.inputView.text.isNullOrEmpty() && mManualWifiPwdView.inputText.length >= 8)
                    }
                }
            }

            // With nothing selected, the previous encrypt value and password stay as they were.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
