/*
 * Lets the user pick one of three Wi-Fi power modes, shown as selectable rows, and keeps the
 * choice in sync with the device through WifiModelViewModel. On data init, getWifiMode loads the
 * current setting into mWifi and marks one row. Each tap marks the chosen row, writes that mode's
 * power level string into mWifi and sends the whole object back with setWifiMode. Leaving
 * through-wall mode first needs a confirmation dialog, which reads the selection from the row
 * views' enable state.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WifiModeResponse
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiModelViewModel
import realtek.smart.welmerex.com.device.widget.WifiModeItemView
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class WifiModeActivity : BaseMifonActivity() {

    private val mViewModel: WifiModelViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_wifi_mode_activity
    }

    lateinit var mItemSleepView: WifiModeItemView
    lateinit var mItemStandardView: WifiModeItemView
    lateinit var mItemThroughWallView: WifiModeItemView
    /**
     * Last reply from the device. It stays null until getWifiMode succeeds, and the tap handlers
     * change it in place before it is sent again.
     */
    var mWifi: WifiModeResponse? = null

    override fun initWidgets() {
        super.initWidgets()
        mItemSleepView = findViewById(R.id.router_wifi_mode_item_view_sleep)
        mItemStandardView = findViewById(R.id.router_wifi_mode_item_view_standard)
        mItemThroughWallView = findViewById(R.id.router_wifi_mode_item_view_through_wall)

        // Each row gets a normal icon, a selected icon, a title and a one-line description; the
        // selected icon is presumably the one shown while the row is enabled.
        mItemSleepView.initViews(R.drawable.x1_wifi_mode_sleep_iv_normal, R.drawable.x1_wifi_mode_sleep_iv_selected, "睡眠", "减弱Wi-Fi信号，节能、环保、健康")
        mItemStandardView.initViews(R.drawable.x1_wifi_mode_standard_iv_normal, R.drawable.x1_wifi_mode_standard_iv_selected, "标准", "标准Wi-Fi模式，满足日常上网需求")
        mItemThroughWallView.initViews(R.drawable.x1_wifi_mode_through_wall_iv_normal, R.drawable.x1_wifi_mode_through_wall_iv_selected, "穿墙", "增强Wi-Fi信号，提升Wi-Fi穿墙能力")

        viewEvents()
    }

    override fun initData() {
        super.initData()
        getWifiMode()
    }

    private fun viewEvents() {

        // throttleFirst passes the first tap and drops any more within the next 500 ms, so a
        // double tap sends one request. The empty error handler keeps an error from reaching
        // RxJava's default handler.
        mItemSleepView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

                // The switch is wrapped in a lambda so it can run at once or be passed to the
                // dialog's confirm action.
                val f = {
                    mItemSleepView.setWifiModeEnable(true)
                    mItemStandardView.setWifiModeEnable(false)
                    mItemThroughWallView.setWifiModeEnable(false)
                    mWifi?.setPowerLevel(POWER_LEVEL_SLEEP)
                    setWifiMode()
                }

                // When through-wall is currently selected, the dialog takes over and f runs only
                // if the user confirms; cancelling leaves the rows and mWifi unchanged.
                if (!checkThroughWallTipsWhen(f)) {
                    f()
                }

            }, {}).addTo(mCompositeDisposable)


        mItemStandardView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val f = {
                    mItemSleepView.setWifiModeEnable(false)
                    mItemStandardView.setWifiModeEnable(true)
                    mItemThroughWallView.setWifiModeEnable(false)
                    mWifi?.setPowerLevel(POWER_LEVEL_STANDARD)
                    setWifiMode()
                }
                if (!checkThroughWallTipsWhen(f)) {
                    f()
                }
            }, {}).addTo(mCompositeDisposable)


        // Switching into through-wall mode is never gated by a dialog, and tapping it while
        // already selected sends the same level again.
        mItemThroughWallView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mItemSleepView.setWifiModeEnable(false)
                mItemStandardView.setWifiModeEnable(false)
                mItemThroughWallView.setWifiModeEnable(true)
                // The level is written to mWifi before setWifiMode, because that call sends mWifi
                // exactly as it stands.
                mWifi?.setPowerLevel(POWER_LEVEL_THROUGH_WALL)
                setWifiMode()
            }, {}).addTo(mCompositeDisposable)
    }

    // When through-wall mode is active, asks for confirmation before switching away; returns true if the dialog was shown
    private fun checkThroughWallTipsWhen(function: () -> Unit) : Boolean {
        // The row's enable state is the only record of the current mode, so this check must run
        // before f changes the rows.
        if (mItemThroughWallView.wifiModeEnableState) {
            MFDialogUtils.showCommonBottomDialog()
                .addAction(MFCommonBottomAction("为了提供良好的上网体验，推荐使用穿墙模式，是否继续切换Wi-Fi模式？", MFCommonBottomActionStyle.Title))
                .addAction(MFCommonBottomAction("切换", MFCommonBottomActionStyle.Square, click = {
                    function()
                }))
                .addAction(MFCommonBottomAction("取消", MFCommonBottomActionStyle.Cancel))
                .show(this)
            return true
        }else {
            return false
        }
    }

    private fun getWifiMode () {
        // loading is set in onStart and used by the later callbacks; if onStart never ran, the ?.
        // calls skip the dialog updates.
        var loading: LoadingDialog? = null
        mViewModel.getWifiMode(mCompositeDisposable, callback = object : ProductServiceCallback<WifiModeResponse> {
            override fun onStart() {
                super.onStart()
                loading = LoadingUtils.showTop(strRes(R.string.loading))
            }

            override fun onSuccess(data: WifiModeResponse) {
                super.onSuccess(data)
                loading?.showSuccess(R.string.loading_success)
                mWifi = data
                // Missing or out-of-range power levels fall back to through-wall mode
                if (mWifi?.getPowerLevel()?.toIntOrNull() ?: 0 <= DeviceHelper.WifiPowerLevel.STANDARD.value &&
                    mWifi?.getPowerLevel()?.toIntOrNull() ?: 0 != 0) {
                    // For example, a missing or non-numeric level becomes 0 and goes to
                    // through-wall. A nonzero level above SLEEP's value and at most STANDARD's
                    // value selects standard. Any other nonzero level up to SLEEP's value selects
                    // sleep.
                    if (mWifi?.getPowerLevel()?.toIntOrNull() ?: 0 > DeviceHelper.WifiPowerLevel.SLEEP.value) {
                        mItemStandardView.setWifiModeEnable(true)
                    }else {
                        mItemSleepView.setWifiModeEnable(true)
                    }
                }else {
                    mItemThroughWallView.setWifiModeEnable(true)
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                loading?.showFail(strRes(R.string.loading_fail))
                // Without a loaded mWifi there is nothing to edit, so the screen closes after
                // showing the failure.
                finishDelayed()
            }
        })
    }
    fun setWifiMode () {
        var loading: LoadingDialog? = null
        // This needs a non-null mWifi, which only a successful getWifiMode provides. A failed
        // request only shows the failure message and does not change the row selection back.
        mViewModel.setWifiMode(mCompositeDisposable, request = mWifi!!, callback = object : ProductServiceCallback<QuickInstallData> {
            override fun onStart() {
                super.onStart()
                loading = LoadingUtils.showTop(R.string.be_setting)
            }

            override fun onSuccess(data: QuickInstallData) {
                super.onSuccess(data)
                loading?.showSuccess(R.string.setting_success)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                loading?.showFail(R.string.setting_fail)
            }
        })
    }

    companion object{
        /**
         * These strings are written into mWifi as is by the tap handlers. On load, the reply's
         * level is not compared with them but with DeviceHelper.WifiPowerLevel values.
         */
        private const val POWER_LEVEL_SLEEP = "60"
        private const val POWER_LEVEL_STANDARD = "80"
        private const val POWER_LEVEL_THROUGH_WALL = "100"
    }
}
