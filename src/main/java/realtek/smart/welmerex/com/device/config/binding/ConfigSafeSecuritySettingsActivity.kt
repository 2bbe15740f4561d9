/*
 * Runs the security step of device configuration: the user sets the Wi-Fi name and password and
 * the web-login password, then a finish page offers binding. initWidgets finds the views and wires
 * their listeners. initData applies the SSID input rules and calls getData, which loads the
 * current settings through ConfigManagerViewModel into the widgets and mWifiData. Each user edit
 * rebuilds mWifiData through synchronizeManually and re-checks the Next button. Next calls
 * setData, which checks the name and submits. On success the page switches to CONFIGURE_FINISH.
 * mLoadData stops the text-change handlers from syncing while the loaded values are written into
 * the fields.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.activity.viewModels

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigSafeSecuritySettingsViewPageType
import realtek.smart.welmerex.com.device.config.ConfigWifiViewBean
import realtek.smart.welmerex.com.device.widget.MFAdministratorWidget
import realtek.smart.welmerex.com.device.widget.MFWifiLightWidget
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class ConfigSafeSecuritySettingsActivity : BaseConfigActivity() {
    private val mViewModel: ConfigManagerViewModel by viewModels()
    /**
     * Read by onBackPressed and switchPageViewState; in the code here, only the success callback
     * in setData changes it, to CONFIGURE_FINISH.
     */
    private var mViewPageType: ConfigSafeSecuritySettingsViewPageType = ConfigSafeSecuritySettingsViewPageType.WIFI_SETTINGS
    /**
     * Values submitted by setData. getData fills it from the device, synchronizeManually
     * overwrites it on each edit, and the finish page reads its two SSIDs.
     */
    var mWifiData: ConfigWifiViewBean = ConfigWifiViewBean()
        private set
    /**
     * True from the start of getData until its success or failure callback. While true, text
     * changes caused by filling the fields skip synchronizeManually. Otherwise, setting the loaded
     * 2.4G name would replace the device's own 5G name in ssid5g with a derived one.
     */
    var mLoadData = false
        private set

    override fun getContentLayoutId(): Int {
        return R.layout.config_safe_security_settings_activity
    }

    private lateinit var mConfigWifiContainer: ViewGroup
    private lateinit var mWifiView: MFWifiLightWidget
    lateinit var mAdministratorView: MFAdministratorWidget
        private set
    private lateinit var mNextStepView: Button

    private lateinit var mConfigFinisContainer: ViewGroup
    private lateinit var mConfigFinisGotoBindView: Button

    override fun initWidgets() {
        super.initWidgets()
        mConfigWifiContainer = findViewById(R.id.ll_wifi_settings)
        mWifiView = findViewById(R.id.mf_wifi)
        mAdministratorView = findViewById(R.id.mf_admin)
        mNextStepView = findViewById(R.id.btn_next_step)

        mConfigFinisContainer = findViewById(R.id.ll_configure_finish)
        mConfigFinisGotoBindView = findViewById(R.id.btn_go_to_bind)

        // Must run after every view above is assigned, because the listeners it registers use
        // these lateinit fields.
        viewEvent()
    }

    override fun initData() {
        super.initData()

        // The pair's first value says whether blanks are banned in the SSID, and its second gives
        // the maximum SSID byte length.
        with(mViewModel.get2gWifiSsidInputRule()) {
            if (this.first) mWifiView.setSsidBanBlank()
            mWifiView.setSsidMaxSsidByteLength(this.second)
        }
        // The widgets add their subscriptions to the activity's own disposable container.
        mWifiView.setCompositeDisposable(mCompositeDisposable)

        mAdministratorView.setWifiSameText(strRes(this,R.string.product_router_wifi_settings_web_password_same_button))
        mAdministratorView.setCompositeDisposable(mCompositeDisposable)

        // Loading starts only after the input rules are applied, so the loaded SSID is checked
        // against them.
        getData()
    }

    override fun onTitleBarBackPressed() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Once configuration is submitted, back is ignored, including the title-bar back that
        // routes here; the user can only go on through the bind button.
        if (mViewPageType == ConfigSafeSecuritySettingsViewPageType.CONFIGURE_FINISH) return
        super.onBackPressed()
    }


    /**
     * Applies mViewPageType to the title bar and to the two containers.
     */
    private fun switchPageViewState() {
        when (mViewPageType) {
            ConfigSafeSecuritySettingsViewPageType.WIFI_SETTINGS -> {
                setTitle(strRes(this, R.string.product_router_security_settings))
                showTitleBarBackView()
                mConfigWifiContainer.visibility = View.VISIBLE
                mConfigFinisContainer.visibility = View.GONE
            }
            ConfigSafeSecuritySettingsViewPageType.CONFIGURE_FINISH -> {
                setTitle("")
                showTitleBarLeftTitleView()
                setTitleBarLeftTitleText("")
                mConfigWifiContainer.visibility = View.GONE
                mConfigFinisContainer.visibility = View.VISIBLE

                (mConfigFinisContainer.findViewById(R.id.tv_wifi_24g_name) as TextView).text = mWifiData.ssid2g
                (mConfigFinisContainer.findViewById(R.id.tv_wifi_58g_name) as TextView).text = mWifiData.ssid5g
            }
            else -> {
            }
        }

    }

    /**
     * Registers all input and click handlers; every text change ends in checkSaveViewEnable, so
     * the Next button follows the current input.
     */
    private fun viewEvent() {
        mWifiView.setSsidTextChanges {
            if (!mLoadData) {
                synchronizeManually()
                checkSaveViewEnable()
            } else {
                checkSaveViewEnable()
            }
        }
        mWifiView.setPasswordTextChanges {
            if (!mLoadData) {
                // On double-band data with "same as Wi-Fi" selected, the administrator field
                // mirrors each edit of the Wi-Fi password.
                if (mWifiData.doubleBand) {
                    if (mAdministratorView.isWifiSameSelected())
                        mAdministratorView.setAdministratorPassword(mWifiView.getWifiPassword())
                }
                synchronizeManually()
                checkSaveViewEnable()
            } else {
                checkSaveViewEnable()
            }
        }
        mAdministratorView.setWifiSameClick {
            mAdministratorView.setAdministratorPassword(mWifiView.getWifiPassword())
        }
        mAdministratorView.setAdminPwdClick {
            mAdministratorView.setAdministratorPassword("")
        }
        mAdministratorView.setAdministratorPasswordTextChanges {
            checkSaveViewEnable()
        }

        // throttleFirst drops further taps for 500 ms after one, so a quick double tap sends a
        // single request; stream errors are ignored.
        mNextStepView.clicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({ setData() }, {})
                .addTo(mCompositeDisposable)

        mConfigFinisGotoBindView.clicks()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe({
                    mViewModel.startBinding()
                }, {})
                .addTo(mCompositeDisposable)
    }


    /**
     * Next is enabled only if the SSID is valid, then the Wi-Fi password is valid, and then the
     * administrator widget accepts its password given that Wi-Fi password validity.
     */
    private fun checkSaveViewEnable() {
        var enable = mWifiView.ssidValidity
        if (enable) {
            enable = mWifiView.passwordValidity
            if (enable)
                enable = mAdministratorView.getPasswordValidity(mWifiView.passwordValidity)
        }
        mNextStepView.isEnabled = enable
    }

    private fun getData() {
        mLoadData = true
        val dialog = LoadingUtils.showTop(strRes(this, R.string.product_router_loading))

        mViewModel.getSecurityData(
                mCompositeDisposable,
                {
                    // An entry with index "1" is taken as 2.4G and fills the fields and both
                    // stored passwords; the entry matching get5gWifiIndex supplies only the 5G
                    // name and label.
                    mWifiData.doubleBand = it.isDoubleBandEnable()
                    it.getWifis()?.forEach {
                        if ("1" == it.getSsidIndex()) {
                            mWifiView.setWifiSSid(it.getSsid())
                            mWifiView.setWifiPassword(it.getPassword())
                            mWifiView.setWifi2gLabel(it.getSsid())
                            mWifiData.ssid2g = it.getSsid() ?: ""
                            mWifiData.password2g = it.getPassword() ?: ""
                            mWifiData.password5g = it.getPassword() ?: ""
                        } else if (mViewModel.get5gWifiIndex() == it.getSsidIndex()) {
                            mWifiView.setWifi5gLabel(it.getSsid())
                            mWifiData.ssid5g = it.getSsid() ?: ""
                        }
                    }
                },
                {
                    dialog.showSuccess(strRes(this, R.string.product_router_loading_success))
                    // Login type "0" selects "same as Wi-Fi" and any other value selects a
                    // separate administrator password; the stored password is shown either way.
                    if ("0" == it.loginType)
                        mAdministratorView.setWifiSameSelected()
                    else
                        mAdministratorView.setAdminPwdSelected()
                    mAdministratorView.setAdministratorPassword(it.password)

                    // Cleared only after all fields are filled, so later user edits do sync into
                    // mWifiData.
                    mLoadData = false
                },
                {
                    dialog.showFail(strRes(this, R.string.product_router_loading_fail))
                    mLoadData = false
                    // On load failure the activity closes 1200 ms after the fail message.
                    delay(1200L) { finish() }
                }
        )
    }

    private fun setData() {
        // "0": web login uses the Wi-Fi password, "1": separate administrator password
        val loginType: String
        // Each branch sets loginType: with "same as Wi-Fi" selected and Wi-Fi password "abc12345",
        // the pair sent is ("0", "abc12345"); otherwise it is ("1", administrator field text).
        val newPassword: String = if (mAdministratorView.isWifiSameSelected()) {
            loginType = "0"
            mWifiView.getWifiPassword()
        } else {
            loginType = "1"
            mAdministratorView.getAdministratorPassword()
        }
        val ssid = mWifiView.getWifiSsid()
        // The loading dialog and the request both run inside the callback given to checkWifiName
        // with the current SSID.
        ProductInputRule.checkWifiName(this, ssid) {
            val dialog = LoadingUtils.showTop(strRes(this, R.string.product_router_loading_setting_up))

            // Values are passed as lambdas, so the view model reads them when it calls them, and
            // mWifiData is read as the object holds it then.
            mViewModel.setSecurityData(
                    mCompositeDisposable,
                    { loginType to newPassword },
                    { mWifiData },
                    {
                        dialog.showSuccess(strRes(this, R.string.product_router_loading_set_up_success))
                        mViewPageType = ConfigSafeSecuritySettingsViewPageType.CONFIGURE_FINISH
                        switchPageViewState()
                    },
                    {
                        if (it is ApiException) {
                            // Elvis binds looser than "+", so this shows the server message, or
                            // when that is null the error code appended to an empty string.
                            dialog.showFail(it.exceptionBean?.msg ?: "" + it.exceptionBean?.code)
                        } else {
                            dialog.showFail(strRes(this, R.string.product_router_loading_set_up_fail))
                        }
                    }
            )
        }
    }


    /**
     * Rebuilds both bands from the current input. For SSID "Home", double-band data gives "Home"
     * for both, and otherwise 5G becomes "Home-5G". Both bands take the same password.
     */
    private fun synchronizeManually() {
        val ssid = mWifiView.getWifiSsid()

        mWifiView.setWifi2gLabel(ssid)
        if (mWifiData.doubleBand) {
            mWifiView.setWifi5gLabel(ssid)
        } else {
            mWifiView.setWifi5gLabel("$ssid-5G")
        }

        mWifiData.ssid2g = ssid
        mWifiData.ssid5g = if (mWifiData.doubleBand) ssid else "$ssid-5G"
        mWifiData.password2g = mWifiView.getWifiPassword()
        mWifiData.password5g = mWifiView.getWifiPassword()
    }
}
