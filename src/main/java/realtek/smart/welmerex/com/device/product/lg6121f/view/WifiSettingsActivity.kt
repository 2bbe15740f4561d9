/*
 * Lets the user edit the router's Wi-Fi as one combined dual-band network or as separate 2.4G and
 * 5G networks. initData sets up the three Wi-Fi widgets, wires their events, then loads settings
 * through WifiViewModel. The load callback keeps two copies of the response: mWifi is edited and
 * sent by setData, and mWifiBackup is only read by checkDataChanged on exit. Flipping the
 * dual-band switch copies SSID, password and hidden flag between the combined widget and the
 * per-band widgets. The title-bar save button is enabled only while the visible fields pass
 * validation.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels

import com.jakewharton.rxbinding4.view.clicks

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.contract.IWindowSecure
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.WifiViewModel
import realtek.smart.welmerex.com.device.util.WifiSecurityUtils
import realtek.smart.welmerex.com.device.widget.MFWifiCloseWidget
import realtek.smart.welmerex.com.device.widget.MFWifiOpenWidget
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.SwitchView

class WifiSettingsActivity : SupportKeyboardActivity(), IWindowSecure {
    private val mViewModel by viewModels<WifiViewModel>()
    /**
     * Working copy of the loaded settings; setData overwrites its entries with widget values and
     * sends it.
     */
    private lateinit var mWifi: WifiResponse
    /**
     * Loaded values kept only for comparison in checkDataChanged; it stays uninitialized until the
     * load callback runs.
     */
    private lateinit var mWifiBackup: WifiResponse

    private lateinit var mDoubleSwitchView: SwitchView
    lateinit var mWifiView: MFWifiCloseWidget
    private lateinit var m25gWifiContainer: ViewGroup
    lateinit var m2gWifiView: MFWifiOpenWidget
    private lateinit var m5gWifiView: MFWifiOpenWidget

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_wifi_settings_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mDoubleSwitchView = findViewById(R.id.switch_router_wifi_settings_double)
        mWifiView =
            findViewById(R.id.ll_wifi_1) as MFWifiCloseWidget
        m25gWifiContainer =
            findViewById(R.id.ll_wifi_2) as ViewGroup
        m2gWifiView =
            findViewById(R.id.mf_24g_wifi) as MFWifiOpenWidget
        m5gWifiView =
            findViewById(R.id.mf_5g_wifi) as MFWifiOpenWidget
    }


    override fun initData() {
        super.initData()
        // Starts unchecked; parseWifi sets the real mode once data arrives.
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
            // 5G allows 32 bytes against 28 for the others, which leaves room for the "-5G" suffix
            // added when splitting: a 28-byte combined SSID becomes 31 bytes.
            setSsidMaxSsidByteLength(32)
            setCompositeDisposable(mCompositeDisposable)
            setWifiTitle("5G Wi-Fi")
            setWifiHideTitle(strRes(R.string.product_router_wifi_settings_5g_hide))
            setWifiEnable(true)
        }
        // Events are wired before the load starts, so listeners already exist when parseWifi fills
        // the fields.
        viewEvents()
        getData()
    }

    override fun onTitleBarBackPressed() {
        checkDataChanged()
    }

    override fun onBackPressed() {
        checkDataChanged()
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        setData()
    }

    private fun viewEvents() {
        // clicks only reports taps, so the subscriber flips the switch itself; throttleFirst drops
        // further taps within 500 ms of the first.
        mDoubleSwitchView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The branch below acts on the new state after the flip.
                mDoubleSwitchView.setChecked(!mDoubleSwitchView.isChecked())
                if (mDoubleSwitchView.isChecked()) {
                    mWifiView.visibility = View.VISIBLE
                    m25gWifiContainer.visibility = View.GONE
                    //双频合一 Wi-Fi沿用2.4G Wi-Fi的配置
                    mWifiView.setWifiSSid(m2gWifiView.getWifiSsid())
                    mWifiView.setWifiPassword(m2gWifiView.getWifiPassword())
                    mWifiView.wifiHide = m2gWifiView.wifiHide
                } else {
                    mWifiView.visibility = View.GONE
                    m25gWifiContainer.visibility = View.VISIBLE
                    //2.4G Wi-Fi沿用双频合一 Wi-Fi的配置
                    m2gWifiView.setWifiEnable(true)
                    m2gWifiView.setWifiSSid(mWifiView.getWifiSsid())
                    m2gWifiView.setWifiPassword(mWifiView.getWifiPassword())
                    m2gWifiView.wifiHide = mWifiView.wifiHide

                    //5G Wi-Fi名称在双频合一 Wi-Fi名称后加"-5G"
                    m5gWifiView.setWifiEnable(true)
                    // For example a combined SSID "Home" gives the 5G network "Home-5G".
                    m5gWifiView.setWifiSSid("${mWifiView.getWifiSsid()}-5G")
                    m5gWifiView.setWifiPassword(mWifiView.getWifiPassword())
                    m5gWifiView.wifiHide = mWifiView.wifiHide
                }
                // Fields were just swapped, so save availability must be recomputed.
                checkSaveViewEnable()
            }, {

            })
            .addTo(mCompositeDisposable)

        mWifiView.apply {
            // Every SSID or password edit in any widget re-evaluates the save button.
            setSsidTextChanges {
                checkSaveViewEnable()
            }
            setPasswordTextChanges {
                checkSaveViewEnable()
            }
        }

        m2gWifiView.apply {
            setSsidTextChanges {
                checkSaveViewEnable()
            }

            setPasswordTextChanges {
                checkSaveViewEnable()
            }
        }

        m5gWifiView.apply {
            setSsidTextChanges {
                checkSaveViewEnable()
            }

            setPasswordTextChanges {
                checkSaveViewEnable()
            }
        }
    }

    private fun checkSaveViewEnable() {
        // Only the visible widgets count: in dual-band mode the per-band widgets are ignored;
        // otherwise all four 2.4G and 5G flags must be true.
        val enable = if (mDoubleSwitchView.isChecked()) {
            mWifiView.ssidValidity && mWifiView.passwordValidity
        } else {
            m2gWifiView.ssidValidity && m2gWifiView.passwordValidity && m5gWifiView.ssidValidity && m5gWifiView.passwordValidity
        }

        // The title-bar right view is the save button that onTitleBarRightViewClick routes to
        // setData; when disabled it gets the 30 colour variant.
        val saveView = findViewById<TextView>(R.id.title_bar_right_view)
        if (enable) {
            saveView.isEnabled = true
            saveView.setTextColor(
                resources.getColor(R.color.app_txt_color_FF_FFFFFF)
            )
        } else {
            saveView.isEnabled = false
            saveView.setTextColor(
                resources.getColor(R.color.app_txt_color_30_FFFFFF)
            )
        }
    }

    private fun checkDataChanged() {
        // Before the load finishes there is nothing to compare, so leaving is immediate.
        if (!::mWifiBackup.isInitialized) {
            finish()
            return
        }
        // A changed band mode alone counts as a change, and then the per-entry checks are skipped.
        var changed = mWifiBackup.isDoubleBandEnable() != mDoubleSwitchView.isChecked()
        if (!changed) {
            // Only SSID and password are compared. Entry "1" is compared against the combined
            // widget in dual-band mode and against the 2.4G widget otherwise. Entry "5" is checked
            // only in separate mode.
            mWifiBackup.getWifis()?.forEach {
                if ("1" == it.getSsidIndex()) {
                    if (!changed) {
                        changed = if (mDoubleSwitchView.isChecked()) {
                            it.getSsid() != mWifiView.getWifiSsid()
                        } else {
                            it.getSsid() != m2gWifiView.getWifiSsid()
                        }
                    }

                    if (!changed) {
                        changed = if (mDoubleSwitchView.isChecked()) {
                            it.getPassword() != mWifiView.getWifiPassword()
                        } else {
                            it.getPassword() != m2gWifiView.getWifiPassword()
                        }
                    }
                }

                if ("5" == it.getSsidIndex()) {
                    if (!mDoubleSwitchView.isChecked()) {
                        if (!changed) {
                            changed = it.getSsid() != m5gWifiView.getWifiSsid()
                        }

                        if (!changed) {
                            changed = it.getPassword() != m5gWifiView.getWifiPassword()
                        }
                    }
                }
            }
        }
        // Confirming the dialog closes the screen; cancelling keeps the user on it.
        if (changed) {
            MFDialogUtils.showConfirmDialog(
                strRes(R.string.product_router_not_saved_and_leave_dlg_title),
                strRes(R.string.product_router_dlg_sure),
                strRes(R.string.product_router_dlg_cancel),
                null,
                false,
                0
            )
                .sureClick {
                    finish()
                }
                .show()
        } else {
            finish()
        }
    }

    /**
     * Shows the widgets for the loaded mode and fills them from the response entries.
     */
    private fun parseWifi(activity: WifiSettingsActivity, response: WifiResponse) {
        activity.mDoubleSwitchView.setChecked(response.isDoubleBandEnable())
        if (response.isDoubleBandEnable()) {
            activity.mWifiView.visibility = View.VISIBLE
            activity.m25gWifiContainer.visibility = View.GONE
        } else {
            activity.mWifiView.visibility = View.GONE
            activity.m25gWifiContainer.visibility = View.VISIBLE
        }

        // Entry "1" fills both the combined and the 2.4G widgets, so either mode starts from the
        // same values. The combined widget is always enabled, while the 2.4G widget follows the
        // entry. Entry "5" fills only the 5G widget, and other indices are ignored.
        response.getWifis()?.forEach {
            when (it.getSsidIndex()) {
                "1" -> {
                    activity.mWifiView.setWifiEnable(true)
                    activity.mWifiView.setWifiSSid(it.getSsid())
                    activity.mWifiView.setWifiPassword(it.getPassword())
                    activity.mWifiView.wifiHide = it.isWifiHide()
                    activity.m2gWifiView.setWifiEnable(it.isEnable())
                    activity.m2gWifiView.setWifiSSid(it.getSsid())
                    activity.m2gWifiView.setWifiPassword(it.getPassword())
                    activity.m2gWifiView.wifiHide = it.isWifiHide()
                }

                "5" -> {
                    activity.m5gWifiView.setWifiEnable(it.isEnable())
                    activity.m5gWifiView.setWifiSSid(it.getSsid())
                    activity.m5gWifiView.setWifiPassword(it.getPassword())
                    activity.m5gWifiView.wifiHide = it.isWifiHide()
                }
            }
        }

        // After 200 ms, focus goes to the SSID field of whichever widget is visible.
        delay(200) {
            if (response.isDoubleBandEnable()) {
                activity.mWifiView.requestSsidFocus()
            } else {
                activity.m2gWifiView.requestSsidFocus()
            }
        }
    }

    /**
     * The first callback gets a success flag; on false the screen closes after 1200 ms. The second
     * callback receives the response.
     */
    private fun getData() {
        mViewModel.getData(
            {
                if (!it) {
                    delay(1200) {
                        finish()
                    }
                }
            },
            {
                // Two separate copyWifi results are stored because setData mutates mWifi while
                // mWifiBackup must keep the loaded values.
                mWifi = mViewModel.copyWifi(it)
                mWifiBackup = mViewModel.copyWifi(it)
                parseWifi(this, it)
            },
            mCompositeDisposable
        )
    }

    /**
     * Writes widget values into the "1" and "5" entries of mWifi and sends them.
     */
    private fun setData() {
        val wifis = ArrayList<WifiResponse.Wifi>()
        // Only entries "1" and "5" are added to the list sent back; any other entry is left out by
        // setWifis below.
        mWifi.getWifis()?.forEach {
            if ("1" == it.getSsidIndex()) {
                // In dual-band mode both entries get the combined widget's values and are forced
                // enabled, so both bands broadcast the same SSID.
                if (mDoubleSwitchView.isChecked()) {
                    it.setEnable(true)
                    it.setSsid(mWifiView.getWifiSsid())
                    it.setPassword(mWifiView.getWifiPassword())
                    // The encryption is derived from the new password together with the entry's
                    // previous encryption value.
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(mWifiView.getWifiPassword(), it.getEncrypt()))
                    // The advertisement flag is the inverse of hidden: "0" when hidden, "1" when
                    // visible.
                    it.setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                } else {
                    it.setEnable(m2gWifiView.wifiEnable)
                    it.setSsid(m2gWifiView.getWifiSsid())
                    it.setPassword(m2gWifiView.getWifiPassword())
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(m2gWifiView.getWifiPassword(), it.getEncrypt()))
                    it.setAdvertisementEnable(if (m2gWifiView.wifiHide) "0" else "1")
                }
                wifis.add(it)
            }
            if ("5" == it.getSsidIndex()) {
                if (mDoubleSwitchView.isChecked()) {
                    it.setEnable(true)
                    it.setSsid(mWifiView.getWifiSsid())
                    it.setPassword(mWifiView.getWifiPassword())
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(mWifiView.getWifiPassword(), it.getEncrypt()))
                    it.setAdvertisementEnable(if (mWifiView.wifiHide) "0" else "1")
                } else {
                    it.setEnable(m5gWifiView.wifiEnable)
                    it.setSsid(m5gWifiView.getWifiSsid())
                    it.setPassword(m5gWifiView.getWifiPassword())
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(m5gWifiView.getWifiPassword(), it.getEncrypt()))
                    it.setAdvertisementEnable(if (m5gWifiView.wifiHide) "0" else "1")
                }
                wifis.add(it)
            }
        }
        // The mode and the filtered list are written last, after every kept entry has been updated
        // in place.
        mWifi.setDoubleBandEnable(mDoubleSwitchView.isChecked())
        mWifi.setWifis(wifis)

        // The callback gets a success flag; only on success does an alert appear, and its button
        // closes the screen. On failure nothing happens here.
        mViewModel.setData(
            mWifi,
            mCompositeDisposable
        ) {
            if (it) {
                MFDialogUtils.showAlertDialog(
                    strRes(R.string.product_router_wifi_settings_wifi_modify_dlg_title),
                    strRes(R.string.product_router_dlg_got_it),
                    "",
                    false,
                    0,
                    0
                )
                    .sureClick {
                        finish()
                    }
                    .show()
            }
        }
    }
}
