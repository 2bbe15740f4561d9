/*
 * Edits a router's Wi-Fi networks and web-admin login and asks before leaving with unsaved edits.
 * The activity picks one of two inner strategies by product type and forwards its lifecycle hooks
 * to it: initWidgets then viewEvents bind views and listeners, and initData then getData configure
 * the widgets and load device data through the view model. Loaded data fills the widgets through
 * onParseWifiData and onParseWebData and is kept as snapshots, and every text or selection change
 * re-runs checkSaveViewEnable to toggle the title-bar save button. Saving writes widget values
 * back into the loaded WifiResponse and sends it with a login request, while back presses compare
 * the widgets with the snapshots before finishing.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiSettingsViewModel
import realtek.smart.welmerex.com.device.util.WifiSecurityUtils
import realtek.smart.welmerex.com.device.widget.MFAdministratorWidget
import realtek.smart.welmerex.com.device.widget.MFWifiCloseWidget
import realtek.smart.welmerex.com.device.widget.MFWifiOpenWidget
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.SwitchView

/**
 * Thin host that delegates every screen decision to mWifiSettingsStrategy; its own overrides only
 * route lifecycle, back and save events to the strategy.
 */
class WifiSettingsActivity : SupportKeyboardActivity() {

    internal val mViewModel: WifiSettingsViewModel by viewModels()

    /**
     * Resolved lazily on first use (initWidgets), so mViewModel.productType must already be set by
     * then. The three listed router types get X1AirStrategy, which has no Game Wi-Fi band; every
     * other type, including an unknown one, gets X1Strategy.
     */
    private val mWifiSettingsStrategy: AbsWifiSettingsStrategy by lazy {
        if (mViewModel.productType == ProductType.ROUTER_SR3101FA || mViewModel.productType == ProductType.ROUTER_SR3101FA_PLUS || mViewModel.productType == ProductType.ROUTER_SR5301ZA) {
            X1AirStrategy()
        } else {
            X1Strategy()
        }
    }

    override fun getContentLayoutId() = R.layout.x1_wifi_settings_activity

    /**
     * Widgets are looked up before their listeners are attached, so viewEvents can rely on the
     * lateinit view fields being set.
     */
    override fun initWidgets() {
        super.initWidgets()
        mWifiSettingsStrategy.initWidgets()
        mWifiSettingsStrategy.viewEvents()
    }

    /**
     * Widget setup runs before the load request, so parsed data lands in widgets that already
     * carry their titles, byte limits and disposables. This needs initWidgets to have run first,
     * because initData touches the lateinit views.
     */
    override fun initData() {
        super.initData()
        mWifiSettingsStrategy.initData()
        mWifiSettingsStrategy.getData()
    }

    /**
     * The title-bar back arrow and the system back key share one path.
     */
    override fun onTitleBarBackPressed() {
        onBackPressed()
    }

    /**
     * super is deliberately not called, so back never closes the screen by itself;
     * checkDataChanged decides whether to finish at once or ask first.
     */
    override fun onBackPressed() {
        mWifiSettingsStrategy.checkDataChanged()
    }

    /**
     * The title-bar right view is the save button whose enabled state setSaveViewEnable controls.
     */
    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        mWifiSettingsStrategy.setData()
    }

    /**
     * Shared skeleton for both product families: fixed steps for widget lookup, widget setup,
     * listeners, loading and saving, with open hooks (onInitWidgets, onInitData, onViewEvents) for
     * extra bands and abstract methods for validation, parsing, change detection and building the
     * save list.
     */
    abstract inner class AbsWifiSettingsStrategy {

        /**
         * When checked, one combined SSID/password (mWifiView) serves both bands; when unchecked,
         * the 2.4G and 5G widgets inside m25gWifiContainer are edited separately.
         */
        lateinit var mDoubleSwitchView: SwitchView

        lateinit var m2gWifiView: MFWifiOpenWidget
        lateinit var m5gWifiView: MFWifiOpenWidget

        lateinit var mAdministratorView: MFAdministratorWidget
        lateinit var mWifiView: MFWifiCloseWidget

        lateinit var m25gWifiContainer: ViewGroup

        /**
         * Working copy that setData edits and sends; its entries are overwritten in place by
         * onSetupWifiWifiData.
         */
        lateinit var mWifi: WifiResponse
        /**
         * Snapshot of the loaded Wi-Fi data, used only by checkDataChanged; it is assigned 200 ms
         * after parsing, not on arrival.
         */
        lateinit var mWifiBackup: WifiResponse
        /**
         * Loaded web-login data; checkDataChanged compares its password with the administrator
         * widget.
         */
        lateinit var mWebBackup: WebLoginResponse

        /**
         * The common views are found first and the subclass hook runs last, so a strategy can add
         * or show its own views on top.
         */
        fun initWidgets() {
            mDoubleSwitchView = findViewById(R.id.switch_router_wifi_settings_double)

            mWifiView = findViewById<MFWifiCloseWidget>(R.id.ll_wifi_1)
            m25gWifiContainer = findViewById(R.id.ll_wifi_2)
            m2gWifiView = findViewById(R.id.mf_24g_wifi)
            m5gWifiView = findViewById(R.id.mf_5g_wifi)

            mAdministratorView = findViewById(R.id.mf_admin)

            onInitWidgets()
        }

        /**
         * The combined and 2.4G views limit the SSID to 28 bytes while the 5G view allows 31. Each
         * widget gets the activity's composite disposable so its internal subscriptions share that
         * container. The switch starts unchecked until onParseWifiData sets it from the device
         * data.
         */
        fun initData() {
            mDoubleSwitchView.setChecked(false)
            mWifiView.apply {
                setSsidMaxSsidByteLength(28)
                setCompositeDisposable(mCompositeDisposable)
                setWifiTitle(strRes(R.string.product_router_wifi_settings_ssid))
                setWifiHideTitle(strRes(R.string.product_router_wifi_settings_hide))
            }

            m2gWifiView.apply {
                setSsidMaxSsidByteLength(28)
                setCompositeDisposable(mCompositeDisposable)
                setWifiTitle("2.4G Wi-Fi")
                setWifiHideTitle(strRes(R.string.product_router_wifi_settings_24g_hide))
                setWifiEnable(true)
            }

            m5gWifiView.apply {
                setSsidMaxSsidByteLength(31)
                setCompositeDisposable(mCompositeDisposable)
                setWifiTitle("5G Wi-Fi")
                setWifiHideTitle(strRes(R.string.product_router_wifi_settings_5g_hide))
                setWifiEnable(true)
            }

            mAdministratorView.setCompositeDisposable(mCompositeDisposable)
            onInitData()
        }

        /**
         * Every editable field feeds checkSaveViewEnable, so the save button tracks validity after
         * each keystroke or radio change.
         */
        fun viewEvents() {
            // throttleFirst drops further taps within 500 ms of the first, so a double tap starts
            // only one toggle. The empty error consumer keeps a stream error from going unhandled.
            mDoubleSwitchView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                // A new handler is built for each accepted click and invoked at once with Unit.
                WifiDoubleSwitchClickHandler(this, this@WifiSettingsActivity)(Unit)
            }, {

            }).addTo(mCompositeDisposable)
            mWifiView.setSsidTextChanges {
                checkSaveViewEnable()
            }
            mWifiView.setPasswordTextChanges {
                checkSaveViewEnable()
            }

            m2gWifiView.setSsidTextChanges {
                checkSaveViewEnable()
            }
            m2gWifiView.setPasswordTextChanges {
                checkSaveViewEnable()
            }

            m5gWifiView.setSsidTextChanges {
                checkSaveViewEnable()
            }
            m5gWifiView.setPasswordTextChanges {
                checkSaveViewEnable()
            }

            mAdministratorView.apply {
                setWifiSameClick {
                    checkSaveViewEnable()
                }
                setAdminPwdClick {
                    checkSaveViewEnable()
                }
                setAdministratorPasswordTextChanges {
                    checkSaveViewEnable()
                }
            }
            // 提示
            findViewById<View>(R.id.tv_settings_tips).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
                // The hint is a short toast; its taps are throttled the same way as the switch.
                Toast.makeText(this@WifiSettingsActivity, strRes(R.string.product_router_wifi_settings_tips), Toast.LENGTH_SHORT).show()
            }, {}).addTo(mCompositeDisposable)
            // Subclass listeners are attached after the shared ones.
            onViewEvents()
        }

        /**
         * Shared by both strategies' checkSaveViewEnable; it sets the enabled state and picks one
         * of two text colours so the disabled state is also visible.
         */
        fun setSaveViewEnable(enable: Boolean) {
            val titleBarRightView = this@WifiSettingsActivity.findViewById<TextView>(R.id.title_bar_right_view)
            if (enable) {
                titleBarRightView.isEnabled = true
                titleBarRightView.setTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
            } else {
                titleBarRightView.isEnabled = false
                titleBarRightView.setTextColor(resources.getColor(R.color.app_txt_color_30_FFFFFF))
            }
        }

        /**
         * Both snapshots exist only after the web callback has run and the 200 ms delay in
         * onParseWifiData has fired; until then checkDataChanged finishes without comparing.
         */
        protected fun isSnapshotReady(): Boolean {
            return this::mWifiBackup.isInitialized && this::mWebBackup.isInitialized
        }

        open fun onInitWidgets() {

        }

        open fun onInitData() {

        }

        open fun onViewEvents() {

        }

        abstract fun checkSaveViewEnable()

        abstract fun onParseWifiData(data: WifiResponse)

        abstract fun onParseWebData(data: WebLoginResponse)

        abstract fun checkDataChanged()

        abstract fun onSetupWifiWifiData(): MutableList<WifiResponse.Wifi>

        /**
         * On failure the activity closes after 1.2 s. On success the Wi-Fi data and the web login
         * data arrive through separate callbacks, each storing its own reference before parsing.
         */
        fun getData() {
            // Three callbacks go to the view model: a retry handler for failure, a success handler
            // for Wi-Fi data, and an inline lambda for the login data.
            mViewModel.getData(WifiGetDataRetryHandler(this@WifiSettingsActivity), WifiGetDataSuccessHandler(this, this@WifiSettingsActivity), {
                mWebBackup = it
                onParseWebData(it)
            }, mCompositeDisposable)
        }

        /**
         * Builds the login request, then updates mWifi in place and sends both. If the web
         * password is set to match Wi-Fi, loginType "0" is sent with the Wi-Fi password, taken
         * from the combined view in dual-band mode and from the 2.4G view otherwise; otherwise "1"
         * is sent with the typed admin password. onParseWebData reads the same "0" value back as
         * the match-Wi-Fi option.
         */
        fun setData() {
            val accountPwd: String
            val password: String
            if (mAdministratorView.isWifiSameSelected()) {
                accountPwd = "0"
                password = if (mDoubleSwitchView.isChecked()) {
                    mWifiView.getWifiPassword()
                } else {
                    m2gWifiView.getWifiPassword()
                }
            } else {
                accountPwd = "1"
                password = mAdministratorView.getAdministratorPassword()
            }
            val webRequest = WebLoginResponse(accountPwd, password)

            // The band flag is written before the entries so the sent object matches the switch
            // state that onSetupWifiWifiData used to pick its source widgets.
            mWifi.setDoubleBandEnable(mDoubleSwitchView.isChecked())

            // Entries whose index matches no known band are left out of the returned list, so they
            // are dropped from mWifi here.
            mWifi.setWifis(onSetupWifiWifiData())

            // The activity closes only after a successful save, through the alert's button.
            mViewModel.setData(webRequest, mWifi, mCompositeDisposable, WifiSetDataConfirmHandler(this, this@WifiSettingsActivity))
        }
    }

    /**
     * Strategy for products with a third Game Wi-Fi band; it adds that widget and includes it in
     * validation, change detection and saving.
     */
    inner class X1Strategy : AbsWifiSettingsStrategy() {

        private lateinit var mGameWifiView: MFWifiOpenWidget
        private lateinit var mGameWifiLineView: View

        /**
         * The game widget and its divider are made visible here, so they appear only under this
         * strategy.
         */
        override fun onInitWidgets() {
            super.onInitWidgets()
            mGameWifiView = findViewById(R.id.mf_game_wifi)
            mGameWifiLineView = findViewById(R.id.v_game_wifi_line)
            mGameWifiView.visibility = View.VISIBLE
            mGameWifiLineView.visibility = View.VISIBLE
        }

        override fun onInitData() {
            super.onInitData()
            mGameWifiView.apply {
                // The game SSID gets the same 31-byte limit as 5G.
                setSsidMaxSsidByteLength(31)
                setCompositeDisposable(mCompositeDisposable)
                setWifiTitle("Game Wi-Fi")
                setWifiHideTitle(strRes(R.string.product_router_wifi_settings_game_hide))
                setWifiEnable(true)
            }
        }

        override fun onViewEvents() {
            super.onViewEvents()
            mGameWifiView.setSsidTextChanges {
                checkSaveViewEnable()
            }
            mGameWifiView.setPasswordTextChanges {
                checkSaveViewEnable()
            }
        }

        /**
         * Save is enabled only if every shown network and the game network are valid and the admin
         * check passes. The admin widget receives the source Wi-Fi password's validity, the
         * combined view's in dual-band mode and the 2.4G view's otherwise. Example: dual-band off,
         * 2.4G valid, 5G SSID invalid, so the first condition fails, enable stays false and the
         * button is greyed out.
         */
        override fun checkSaveViewEnable() {
            var enable = false
            if (mDoubleSwitchView.isChecked()) {
                enable = if (mWifiView.ssidValidity && mWifiView.passwordValidity) {
                    if (mGameWifiView.ssidValidity) {
                        mGameWifiView.passwordValidity && mAdministratorView.getPasswordValidity(mWifiView.passwordValidity)
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                enable = if (m2gWifiView.ssidValidity && m2gWifiView.passwordValidity
                        && m5gWifiView.ssidValidity && m5gWifiView.passwordValidity
                ) {
                    if (mGameWifiView.ssidValidity) {
                        mGameWifiView.passwordValidity && mAdministratorView.getPasswordValidity(m2gWifiView.passwordValidity)
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            setSaveViewEnable(enable)
        }

        /**
         * Counts differences between the widgets and the snapshots; any count above zero shows a
         * confirm dialog in which only the confirm button finishes. In dual-band mode the 2.4G
         * entry is compared with the combined view, while the 5G entry is always compared with the
         * 5G widget. Example: only the game password edited gives size = 1 and shows the dialog;
         * no edits give 0 and finish at once.
         */
        override fun checkDataChanged() {
            if (!isSnapshotReady()) {
                this@WifiSettingsActivity.finish()
                return
            }
            var size = 0
            if (mWifiBackup.isDoubleBandEnable() != mDoubleSwitchView.isChecked()) {
                size++
            }
            // getWifi may return null when the snapshot has no entry for that index; the
            // comparison for that band is then skipped.
            val wifi_2g = mViewModel.getWifi(mViewModel.get2gWifiIndex(), mWifiBackup)
            wifi_2g?.let {
                if (mDoubleSwitchView.isChecked()) {
                    if (it.getSsid() != mWifiView.getWifiSsid()) {
                        size++
                    }
                    if (it.getPassword() != mWifiView.getWifiPassword()) {
                        size++
                    }
                } else {
                    if (it.getSsid() != m2gWifiView.getWifiSsid()) {
                        size++
                    }
                    if (it.getPassword() != m2gWifiView.getWifiPassword()) {
                        size++
                    }
                }
            }

            val wifi_5g = mViewModel.getWifi(mViewModel.get5gWifiIndex(), mWifiBackup)
            wifi_5g?.let {
                if (it.getSsid() != m5gWifiView.getWifiSsid()) {
                    size++
                }
                if (it.getPassword() != m5gWifiView.getWifiPassword()) {
                    size++
                }
            }

            val wifi_game = mViewModel.getWifi(mViewModel.getGameWifiIndex(), mWifiBackup)
            wifi_game?.let {
                val ssid = it.getSsid()
                if (ssid != mGameWifiView.getWifiSsid()) {
                    size++
                }
                val password = it.getPassword()
                if (password != mGameWifiView.getWifiPassword()) {
                    size++
                }
            }
            // The admin password is compared whichever login option is selected.
            if (mWebBackup.password != mAdministratorView.getAdministratorPassword()) {
                size++
            }
            if (size > 0) {
                MFDialogUtils.showConfirmDialog(strRes(R.string.product_router_not_saved_and_leave_dlg_title), strRes(R.string.product_router_dlg_sure), strRes(R.string.product_router_dlg_cancel), null, false).sureClick {
                    this@WifiSettingsActivity.finish()
                }.show(this@WifiSettingsActivity)
            } else {
                this@WifiSettingsActivity.finish()
            }
        }

        /**
         * The switch and visibility follow the loaded band flag: dual-band shows the combined view
         * and hides the 2.4G/5G container, otherwise the reverse; the match-Wi-Fi option's label
         * changes to match. Entries are routed by SSID index, and indexes matching none of the
         * three bands are ignored.
         */
        override fun onParseWifiData(data: WifiResponse) {
            mDoubleSwitchView.setChecked(data.isDoubleBandEnable())
            if (data.isDoubleBandEnable()) {
                mWifiView.visibility = View.VISIBLE
                m25gWifiContainer.visibility = View.GONE

                mAdministratorView.setWifiSameText(strRes(R.string.product_router_wifi_settings_web_password_same_button))
            } else {
                mWifiView.visibility = View.GONE
                m25gWifiContainer.visibility = View.VISIBLE

                mAdministratorView.setWifiSameText(strRes(R.string.product_router_wifi_settings_web_password_same_button2))
            }

            if (data.getWifis() != null) {
                for (item in data.getWifis()!!) {
                    // when matches the index against the view model's band indexes in order, so
                    // the first equal value wins.
                    when (item.getSsidIndex()) {
                        mViewModel.get2gWifiIndex() -> {
                            // the combined dual-band view is filled from the 2.4G entry as well
                            mWifiView.apply {
                                // The combined view is always shown as enabled, while the per-band
                                // widgets take each entry's own enable flag.
                                setWifiEnable(true)
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                            m2gWifiView.apply {
                                setWifiEnable(item.isEnable())
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                        }
                        mViewModel.get5gWifiIndex() -> {
                            m5gWifiView.apply {
                                setWifiEnable(item.isEnable())
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                        }
                        mViewModel.getGameWifiIndex() -> {
                            mGameWifiView.apply {
                                setWifiEnable(item.isEnable())
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                        }
                    }
                }
            }

            // The snapshot is stored, and validity first evaluated, only after this 200 ms delay,
            // so a back press in that window finishes without the unsaved-changes check.
            delay(200) {
                mWifiBackup = data
                checkSaveViewEnable()
            }
        }

        /**
         * Login type "0" selects the match-Wi-Fi option and any other value, including null,
         * selects the separate admin password; the password is filled in either case.
         */
        override fun onParseWebData(data: WebLoginResponse) {
            if ("0" == data.loginType) {
                mAdministratorView.setWifiSameSelected()
            } else {
                mAdministratorView.setAdminPwdSelected()
            }
            mAdministratorView.setAdministratorPassword(data.password)
        }

        /**
         * Overwrites each recognised entry of mWifi in place and collects it. In dual-band mode
         * both the 2.4G and 5G entries take the combined view's SSID and password and are forced
         * on; otherwise each takes its own widget's values and enable state. The encryption is
         * derived from the new password and the entry's current encryption, and a hidden network
         * is sent as advertisement "0", a visible one as "1".
         */
        override fun onSetupWifiWifiData(): MutableList<WifiResponse.Wifi> {
            val list = mutableListOf<WifiResponse.Wifi>()
            if (mWifi.getWifis() != null) {
                for (item in mWifi.getWifis()!!) {
                    when (item.getSsidIndex()) {
                        mViewModel.get2gWifiIndex() -> {
                            if (mDoubleSwitchView.isChecked()) {
                                item.apply {
                                    setEnable(true)
                                    setSsid(mWifiView.getWifiSsid())
                                    setPassword(mWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            mWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                                }
                            } else {
                                item.apply {
                                    setEnable(m2gWifiView.wifiEnable)
                                    setSsid(m2gWifiView.getWifiSsid())
                                    setPassword(m2gWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            m2gWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (m2gWifiView.wifiHide) "0" else "1")
                                }
                            }
                            list.add(item)
                        }
                        mViewModel.get5gWifiIndex() -> {
                            if (mDoubleSwitchView.isChecked()) {
                                item.apply {
                                    setEnable(true)
                                    setSsid(mWifiView.getWifiSsid())
                                    setPassword(mWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            mWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                                }
                            } else {
                                item.apply {
                                    setEnable(m5gWifiView.wifiEnable)
                                    setSsid(m5gWifiView.getWifiSsid())
                                    setPassword(m5gWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            m5gWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (m5gWifiView.wifiHide) "0" else "1")
                                }
                            }
                            list.add(item)
                        }
                        // The game entry always takes its own widget's values, whatever the band
                        // switch says.
                        mViewModel.getGameWifiIndex() -> {
                            item.apply {
                                setEnable(mGameWifiView.wifiEnable)
                                setSsid(mGameWifiView.getWifiSsid())
                                setPassword(mGameWifiView.getWifiPassword())
                                setEncrypt(
                                    WifiSecurityUtils.getWifiEncrypt(
                                        mGameWifiView.getWifiPassword(),
                                        item.getEncrypt()
                                    )
                                )
                                setAdvertisementEnable(if (mGameWifiView.wifiHide) "0" else "1")
                            }
                            list.add(item)
                        }
                    }
                }
            }
            return list
        }
    }

    /**
     * Strategy for the three listed products without a game band; it uses only the shared widgets
     * and adds no hooks.
     */
    inner class X1AirStrategy : AbsWifiSettingsStrategy() {

        /**
         * Same rule as X1Strategy without the game checks. Example: dual-band on, combined SSID
         * and password valid, admin check true, so save is enabled whatever the hidden 2.4G/5G
         * widgets hold.
         */
        override fun checkSaveViewEnable() {
            val enable: Boolean
            if (mDoubleSwitchView.isChecked()) {
                enable =
                    (mWifiView.ssidValidity && mWifiView.passwordValidity && mAdministratorView.getPasswordValidity(mWifiView.passwordValidity))
            } else {
                enable = (m2gWifiView.ssidValidity && m2gWifiView.passwordValidity
                        && m5gWifiView.ssidValidity && m5gWifiView.passwordValidity
                        && mAdministratorView.getPasswordValidity(m2gWifiView.passwordValidity)
                        )
            }
            setSaveViewEnable(enable)
        }

        /**
         * Same counting as X1Strategy minus the game entry: the band flag, 2.4G (combined view in
         * dual-band mode), 5G and admin password each add to size, and a non-zero size shows the
         * confirm dialog.
         */
        override fun checkDataChanged() {
            if (!isSnapshotReady()) {
                this@WifiSettingsActivity.finish()
                return
            }
            var size = 0
            if (mWifiBackup.isDoubleBandEnable() != mDoubleSwitchView.isChecked()) {
                size++
            }
            val wifi_2g = mViewModel.getWifi(mViewModel.get2gWifiIndex(), mWifiBackup)
            wifi_2g?.let {
                if (mDoubleSwitchView.isChecked()) {
                    if (it.getSsid() != mWifiView.getWifiSsid()) {
                        size++
                    }
                    if (it.getPassword() != mWifiView.getWifiPassword()) {
                        size++
                    }
                } else {
                    if (it.getSsid() != m2gWifiView.getWifiSsid()) {
                        size++
                    }
                    if (it.getPassword() != m2gWifiView.getWifiPassword()) {
                        size++
                    }
                }
            }

            val wifi_5g = mViewModel.getWifi(mViewModel.get5gWifiIndex(), mWifiBackup)
            wifi_5g?.let {
                if (it.getSsid() != m5gWifiView.getWifiSsid()) {
                    size++
                }
                if (it.getPassword() != m5gWifiView.getWifiPassword()) {
                    size++
                }
            }
            if (mWebBackup.password != mAdministratorView.getAdministratorPassword()) {
                size++
            }

            if (size > 0) {
                MFDialogUtils.showConfirmDialog(strRes(R.string.product_router_not_saved_and_leave_dlg_title), strRes(R.string.product_router_dlg_sure), strRes(R.string.product_router_dlg_cancel), null, false).sureClick {
                    this@WifiSettingsActivity.finish()
                }.show(this@WifiSettingsActivity)
            } else {
                this@WifiSettingsActivity.finish()
            }
        }

        /**
         * Same routing as X1Strategy, but entries at the game index fall through the when and are
         * ignored.
         */
        override fun onParseWifiData(data: WifiResponse) {
            mDoubleSwitchView.setChecked(data.isDoubleBandEnable())
            if (data.isDoubleBandEnable()) {
                mWifiView.visibility = View.VISIBLE
                m25gWifiContainer.visibility = View.GONE

                mAdministratorView.setWifiSameText(strRes(R.string.product_router_wifi_settings_web_password_same_button))
            } else {
                mWifiView.visibility = View.GONE
                m25gWifiContainer.visibility = View.VISIBLE

                mAdministratorView.setWifiSameText(strRes(R.string.product_router_wifi_settings_web_password_same_button2))
            }

            if (data.getWifis() != null) {
                for (item in data.getWifis()!!) {
                    when (item.getSsidIndex()) {
                        mViewModel.get2gWifiIndex() -> {
                            // the combined dual-band view is filled from the 2.4G entry as well
                            mWifiView.apply {
                                setWifiEnable(true)
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                            m2gWifiView.apply {
                                setWifiEnable(item.isEnable())
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                        }
                        mViewModel.get5gWifiIndex() -> {
                            m5gWifiView.apply {
                                setWifiEnable(item.isEnable())
                                setWifiSSid(item.getSsid())
                                setWifiPassword(item.getPassword())
                                wifiHide = item.isWifiHide()
                            }
                        }
                    }
                }
            }

            // As in X1Strategy, the snapshot is set only after 200 ms, which is what makes
            // isSnapshotReady true.
            delay(200) {
                mWifiBackup = data
                checkSaveViewEnable()
            }
        }

        override fun onParseWebData(data: WebLoginResponse) {
            if ("0" == data.loginType) {
                mAdministratorView.setWifiSameSelected()
            } else {
                mAdministratorView.setAdminPwdSelected()
            }
            mAdministratorView.setAdministratorPassword(data.password)
        }

        /**
         * Same in-place rewrite as X1Strategy; any entry at the game index is not added, so
         * setData drops it from mWifi.
         */
        override fun onSetupWifiWifiData(): MutableList<WifiResponse.Wifi> {
            val list = mutableListOf<WifiResponse.Wifi>()
            if (mWifi.getWifis() != null) {
                for (item in mWifi.getWifis()!!) {
                    when (item.getSsidIndex()) {
                        mViewModel.get2gWifiIndex() -> {
                            if (mDoubleSwitchView.isChecked()) {
                                item.apply {
                                    setEnable(true)
                                    setSsid(mWifiView.getWifiSsid())
                                    setPassword(mWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            mWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                                }
                            } else {
                                item.apply {
                                    setEnable(m2gWifiView.wifiEnable)
                                    setSsid(m2gWifiView.getWifiSsid())
                                    setPassword(m2gWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            m2gWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (m2gWifiView.wifiHide) "0" else "1")
                                }
                            }
                            list.add(item)
                        }
                        mViewModel.get5gWifiIndex() -> {
                            if (mDoubleSwitchView.isChecked()) {
                                item.apply {
                                    setEnable(true)
                                    setSsid(mWifiView.getWifiSsid())
                                    setPassword(mWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            mWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                                }
                            } else {
                                item.apply {
                                    setEnable(m5gWifiView.wifiEnable)
                                    setSsid(m5gWifiView.getWifiSsid())
                                    setPassword(m5gWifiView.getWifiPassword())
                                    setEncrypt(
                                        WifiSecurityUtils.getWifiEncrypt(
                                            m5gWifiView.getWifiPassword(),
                                            item.getEncrypt()
                                        )
                                    )
                                    setAdvertisementEnable(if (m5gWifiView.wifiHide) "0" else "1")
                                }
                            }
                            list.add(item)
                        }
                    }
                }
            }
            return list
        }
    }
}
