/*
 * Shows one network device's detail page, picked by the formatted MAC passed in the starting
 * intent, and lets the user blacklist, rename, speed-limit or delete the record of that device.
 * initWidgets binds the views and wires their click handlers through viewEvents, then initData
 * looks the device up and starts a topology query. Each topology result re-reads the device into
 * the view model and refreshes every row from it. The refresh ends with an IViewShowState chosen
 * from the blacklist and online flags, which sets which controls are enabled. Every subscription
 * is added to mCompositeDisposable, and the user actions are passed to view model calls that take
 * that same container.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.view.ViewGroup
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.DeviceDetailViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.device.widget.SpeedLimitSeekBar
import realtek.smart.welmerex.com.widget.core.MFTextView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class DeviceDetailActivity : SupportKeyboardActivity() {

    companion object {
        const val KEY_DEVICE_FORMAT_MAC = "DeviceFormatMac"

        /**
         * Fills the upload, download and join-time rows from the view model's current device, and
         * does nothing when there is no device. Offline and blacklist rules are applied after the
         * normal values, so they overwrite them. Being in the companion object, it is handed the
         * activity and reaches its private fields through that reference.
         */
        private fun handleSpeedAndJoinUpTime(activity: DeviceDetailActivity) {
            activity.mViewModel.device?.let { device ->
                if ((device as Any) is Void) {
                    activity.mUpSpeedView.setMFText("--")
                    activity.mUpSpeedUnitView.text = "--"
                    activity.mDownSpeedView.setMFText("--")
                    activity.mDownSpeedUnitView.text = "--"
                    activity.mJoinUpTimeView.setMFText("--")
                    activity.mJoinUpTimeUnitView.text = "--"
                } else {
                    var rxSpeed = 0.0
                    var txSpeed = 0.0
                    try {
                        rxSpeed = (device.upSpeed ?: "0.0").toDouble()
                        txSpeed = (device.downSpeed ?: "0.0").toDouble()
                    } catch (ignore: Exception) {
                    }
                    // The value read from upSpeed is paired with upLimit, and the one from
                    // downSpeed with downLimit. The helper returns a pair of number text and unit
                    // text, which go into the value view and the unit view.
                    DeviceHelper.getDeviceSpeed(
                        rxSpeed.toString(),
                        device.isSpeedLimit,
                        device.upLimit
                    ).let {
                        activity.mUpSpeedView.setMFText(it.first)
                        activity.mUpSpeedUnitView.text = it.second
                    }
                    DeviceHelper.getDeviceSpeed(
                        txSpeed.toString(),
                        device.isSpeedLimit,
                        device.downLimit
                    ).let {
                        activity.mDownSpeedView.setMFText(it.first)
                        activity.mDownSpeedUnitView.text = it.second
                    }
                    // The join-time text is reset to the 36 size on every refresh because the
                    // offline branch below shrinks it to 24. Without this reset, a device that
                    // comes back online would keep the small font.
                    activity.mJoinUpTimeView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        WidgetSizeUtils.dimen2px(R.dimen.font_36).toFloat()
                    )
                    DeviceHelper.getDeviceJoinUpTime(
                        device.accessTime
                    ).let {
                        activity.mJoinUpTimeView.setMFText(it.first)
                        activity.mJoinUpTimeUnitView.text = it.second
                    }
                    // An offline device shows zero speeds with the unit the helper gives for a
                    // null speed. Its join time is replaced by the offline text with an empty
                    // unit.
                    if (activity.mViewModel.isOffline()) {
                        activity.mUpSpeedView.setMFText("0")
                        activity.mUpSpeedUnitView.text = DeviceHelper.getDeviceSpeed(null, false, null)
                            .second
                        activity.mDownSpeedView.setMFText("0")
                        activity.mDownSpeedUnitView.text = DeviceHelper.getDeviceSpeed(null, false, null)
                            .second
                        activity.mJoinUpTimeView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            WidgetSizeUtils.dimen2px(R.dimen.font_24).toFloat()
                        )
                        activity.mJoinUpTimeView.setMFText(
                            activity.strRes(R.string.product_device_state_have_been_offline)
                        )
                        activity.mJoinUpTimeUnitView.text = ""
                    }
                    // A blacklisted online device also shows zero speeds, but it keeps the join
                    // time computed above.
                    if (activity.mViewModel.isOnline() && activity.mViewModel.isBlackList()) {
                        activity.mUpSpeedView.setMFText("0")
                        activity.mUpSpeedUnitView.text = DeviceHelper.getDeviceSpeed(null, false, null)
                            .second
                        activity.mDownSpeedView.setMFText("0")
                        activity.mDownSpeedUnitView.text = DeviceHelper.getDeviceSpeed(null, false, null)
                            .second
                    }
                }
            }
        }

        /**
         * Keeps the two speed-limit switch layouts as alternatives, so only one of them is ever
         * visible. Group1 shows the switch alone, and group2 shows the item with the seek bar. A
         * blacklisted device always gets the "off" layout, even if the view model reports a speed
         * limit. The seek bar progress is loaded from the view model only when the limit is on.
         */
        private fun setNetSpeedLimitView(activity: DeviceDetailActivity) {
            if (activity.mViewModel.isBlackList()) {
                activity.mSpeedLimitSeekBarViewGroup1.visibility = View.VISIBLE
                activity.mSpeedLimitSeekBarViewGroup1.switchView.setChecked(false)
                activity.mSpeedLimitSeekBarViewGroup2.visibility = View.GONE
                activity.mItemSpeedLimitView.setChecked(false)
            } else {
                if (activity.mViewModel.isSpeedLimit()) {
                    activity.mSpeedLimitSeekBarViewGroup1.visibility = View.GONE
                    activity.mSpeedLimitSeekBarViewGroup1.switchView.setChecked(true)
                    activity.mSpeedLimitSeekBarViewGroup2.visibility = View.VISIBLE
                    activity.mItemSpeedLimitView.setChecked(true)
                    activity.mViewModel.setSpeedLimitSeekBarProgress(activity.mSpeedLimitSeekBar)
                } else {
                    activity.mSpeedLimitSeekBarViewGroup1.visibility = View.VISIBLE
                    activity.mSpeedLimitSeekBarViewGroup1.switchView.setChecked(false)
                    activity.mSpeedLimitSeekBarViewGroup2.visibility = View.GONE
                    activity.mItemSpeedLimitView.setChecked(false)
                }
            }
        }
    }

    /**
     * Read lazily from the intent on first use, so the intent has to be set before initData runs.
     */
    private val mDeviceFormatMac: String by lazy {
        intent.getStringExtra(KEY_DEVICE_FORMAT_MAC) ?: ""
    }

    /**
     * Internal rather than private so that code outside the activity, such as the view model calls
     * that receive the activity, can reach it.
     */
    internal val mViewModel: DeviceDetailViewModel by viewModels()

    // widget
    private lateinit var mUpSpeedView: MFTextView
    private lateinit var mUpSpeedUnitView: TextView
    private lateinit var mDownSpeedView: MFTextView
    private lateinit var mDownSpeedUnitView: TextView
    private lateinit var mJoinUpTimeView: MFTextView
    private lateinit var mJoinUpTimeUnitView: TextView
    private lateinit var mItemBlacklistView: DeviceItemView
    internal lateinit var mItemNameView: DeviceItemView
    private lateinit var mItemSpeedLimitView: DeviceItemView
    private lateinit var mSpeedLimitSeekBarViewGroup1: MFCommonItemView
    private lateinit var mSpeedLimitSeekBarViewGroup2: ViewGroup
    private lateinit var mSpeedLimitSeekBar: SpeedLimitSeekBar
    private lateinit var mItemConnectionMethodView: DeviceItemView
    private lateinit var mItemChildRouterView: DeviceItemView
    private lateinit var mItemIpView: DeviceItemView
    private lateinit var mItemMacView: DeviceItemView
    private lateinit var mDeleteRecorderView: Button

    override fun getContentLayoutId(): Int {
        return R.layout.x1_device_detail_activity
    }

    /**
     * Every lateinit view must be bound before viewEvents runs, because the handlers it installs
     * read these fields. Reading any of them earlier throws.
     */
    override fun initWidgets() {
        super.initWidgets()

        //初始化控件
        mUpSpeedView = findViewById(R.id.tv_speed_upload)
        mUpSpeedUnitView = findViewById(R.id.tv_speed_upload_unit)
        mDownSpeedView = findViewById(R.id.tv_speed_download)
        mDownSpeedUnitView = findViewById(R.id.tv_speed_download_unit)
        mJoinUpTimeView = findViewById(R.id.tv_join_up_time)
        mJoinUpTimeUnitView = findViewById(R.id.tv_join_up_time_unit)
        mItemBlacklistView = findViewById(R.id.device_item_device_blacklist)
        mItemNameView = findViewById(R.id.device_item_device_name)
        mSpeedLimitSeekBarViewGroup1 = findViewById(R.id.device_item_device_net_speed_limit1)
        mSpeedLimitSeekBarViewGroup2 = findViewById(R.id.ll_device_net_speed_limit2)
        mItemSpeedLimitView = findViewById(R.id.device_item_device_net_speed_limit)
        mSpeedLimitSeekBar = findViewById(R.id.net_speed_limit_seek_bar)
        mItemConnectionMethodView = findViewById(R.id.device_item_device_connection_method)
        mItemChildRouterView = findViewById(R.id.device_item_device_child_router)
        mItemIpView = findViewById(R.id.device_item_device_ip)
        mItemMacView = findViewById(R.id.device_item_device_mac)
        mDeleteRecorderView = findViewById(R.id.btn_offline_device_delete_record)

        // The seek bar gets a maximum progress of 5, with its tick values and units taken from the
        // view model's shared lists.
        mSpeedLimitSeekBar.setMaxProgress(5).setTickMarkValueAndUnit(
            DeviceDetailViewModel.speedLimitValues,
            DeviceDetailViewModel.speedLimitUnits
        )

        WidgetSizeUtils.measureView(mSpeedLimitSeekBar)

        viewEvents()
    }

    /**
     * The device is looked up once before the topology query, so the view model holds it even
     * before the first query result arrives.
     */
    override fun initData() {
        super.initData()
        mViewModel.findDevice(mDeviceFormatMac)
        onTopologyChanged()
    }

    /**
     * The result is moved to the main thread because the handler writes to views. findDevice is
     * called again on every emission so that the getters below read the device as it appears in
     * the new topology. An error leaves the screen as it was.
     */
    private fun onTopologyChanged() {
        mViewModel.queryTopology()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mViewModel.findDevice(mDeviceFormatMac)
                title = mViewModel.getTitle()

                handleSpeedAndJoinUpTime(this)

                //更改设备名
                mItemNameView.setDescText(mViewModel.getDeviceName())

                //网速限制开关UI
                setNetSpeedLimitView(this)

                // An offline device has no connection method, IP or parent router to show, so
                // those rows get placeholder text and the child-router row is hidden.
                if (mViewModel.isOffline()) {
                    mItemConnectionMethodView.setDescText(
                        strRes(R.string.product_device_state_have_been_offline)
                    )
                    mItemIpView.setDescText("--")
                    mItemChildRouterView.visibility = View.GONE
                } else {
                    mViewModel.getDirectParentRouter().let {
                        val hasDirectParentRouter = it.first
                        val router = it.second
                        val method = mViewModel.getConnectionMethod()
                        // When the device hangs off a sub-router, the description starts with that
                        // router's count, or 0 if the router is null, followed by the connection
                        // method. The router's name also fills the child-router row.
                        if (hasDirectParentRouter) {
                            //如果是由路由器连接过来的，设置路由器数量
                            val text = strRes(
                                R.string.product_router_devices_access_sub_router_number,
                                router?.routerNumber ?: 0
                            )

                            // 组装文案
                            mItemConnectionMethodView.setDescText("$text $method")

                            mItemChildRouterView.visibility = View.VISIBLE
                            mItemChildRouterView.setDescText(router?.name ?: "")
                        } else {
                            mItemConnectionMethodView.setDescText(method)
                            mItemChildRouterView.visibility = View.GONE
                        }
                    }
                    mItemIpView.setDescText(mViewModel.getIp())
                }

                // The MAC row is filled for every state, offline included.
                mItemMacView.setDescText(mViewModel.getMac())

                //设置界面显示状态
                getViewShowState().show()
            }, {

            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Every clickable control drops repeat taps that arrive within 500 ms of the last accepted
     * one. The error handlers do nothing, so a failing stream simply ends.
     */
    private fun viewEvents() {
        mItemBlacklistView.switchView
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Passes the switch's checked state, as read at click time, to the view model.
                mViewModel.setBlacklist(mItemBlacklistView.isChecked(), mCompositeDisposable)
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemNameView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // Pre-fills the dialog with the current name, rejects empty input and filters it
                // through the product's device-name rule. The title and the row change only when
                // the view model invokes the callback.
                MFDialogUtils.showBottomInputDialog(
                    "设备名称",
                    "确定",
                    "取消",
                    mItemNameView.getDescText()
                ).setInputContentCanEmpty(false)
                    .setInputFilter(ProductInputRule.getDeviceNameRule())
                    .sureClick { name ->
                        mViewModel.setDeviceName(name, mCompositeDisposable) {
                            title = name
                            mItemNameView.setDescText(name)
                        }
                    }
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)

        // Both speed-limit switches call the same toggle, since setNetSpeedLimitView shows only
        // one of them at a time.
        mSpeedLimitSeekBarViewGroup1.switchView
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.setSpeedLimitSwitch(mCompositeDisposable)
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemSpeedLimitView.switchView
            .clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.setSpeedLimitSwitch(mCompositeDisposable)
            }, {

            })
            .addTo(mCompositeDisposable)

        // Passes each progress change, along with its up flag, to the view model. Any debouncing
        // or committing of the value is left to setSpeedLimit.
        mSpeedLimitSeekBar.setOnSeekBarChangeListener { seekBar, progress, up ->
            mViewModel.setSpeedLimit(this, seekBar, progress, up, mCompositeDisposable)
        }

        mDeleteRecorderView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction("确定删除此设备记录？", MFCommonBottomActionStyle.Title)
                    )
                    .addAction(
                        MFCommonBottomAction("确定", MFCommonBottomActionStyle.Square) {
                            // The page closes only after the view model invokes the callback for a
                            // completed delete.
                            mViewModel.deleteDeviceRecorder(mCompositeDisposable) {
                                finishDelayed()
                            }
                        }
                    )
                    .addAction(
                        MFCommonBottomAction("取消", MFCommonBottomActionStyle.Cancel)
                    )
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)
    }

    /**
     * Order decides the state: blacklist is checked first, so a blacklisted device gets
     * BlacklistState whether or not it is online. Only a device that is neither blacklisted nor
     * online gets OfflineState.
     */
    private fun getViewShowState(): IViewShowState {
        return when {
            mViewModel.isBlackList() -> {
                BlacklistState()
            }
            mViewModel.isOnline() -> {
                OnlineState()
            }
            else -> {
                OfflineState()
            }
        }
    }

    interface IViewShowState {
        fun show()
    }

    /**
     * Everything is enabled, and the delete button is made invisible but still takes up its layout
     * space. If the device is the phone itself, the blacklist switch is forced off and disabled,
     * after the model's value was applied.
     */
    inner class OnlineState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.setChecked(mViewModel.isBlackList())
            mItemBlacklistView.setItemEnable(true)
            mItemNameView.setItemEnable(true)
            mSpeedLimitSeekBarViewGroup1.setItemEnable(true)
            mItemSpeedLimitView.setItemEnable(true)
            mSpeedLimitSeekBar.setViewEnable(true)
            mDeleteRecorderView.visibility = View.INVISIBLE
            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.setChecked(false)
                mItemBlacklistView.setItemEnable(false)
            }
        }
    }

    /**
     * Only the blacklist switch stays usable. The delete button appears only when all three
     * switches are unchecked. Those states were set by setNetSpeedLimitView and the lines above,
     * so this must run after them, as it does at the end of the topology handler.
     */
    inner class OfflineState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.setChecked(mViewModel.isBlackList())
            mItemBlacklistView.setItemEnable(true)
            mItemNameView.setItemEnable(false)
            mSpeedLimitSeekBarViewGroup1.setItemEnable(false)
            mItemSpeedLimitView.setItemEnable(false)
            mSpeedLimitSeekBar.setViewEnable(false)
            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.setChecked(false)
                mItemBlacklistView.setItemEnable(false)
            }
            if (!mItemBlacklistView.isChecked()
                && !mSpeedLimitSeekBarViewGroup1.isChecked
                && !mItemSpeedLimitView.isChecked()
            ) {
                mDeleteRecorderView.visibility = View.VISIBLE
            } else {
                mDeleteRecorderView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Name and speed-limit controls are disabled while the device is blacklisted, so only the
     * blacklist switch can be changed. The delete button stays hidden in this state.
     */
    inner class BlacklistState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.setChecked(mViewModel.isBlackList())
            mItemBlacklistView.setItemEnable(true)
            mItemNameView.setItemEnable(false)
            mSpeedLimitSeekBarViewGroup1.setItemEnable(false)
            mItemSpeedLimitView.setItemEnable(false)
            mSpeedLimitSeekBar.setViewEnable(false)
            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.setChecked(false)
                mItemBlacklistView.setItemEnable(false)
            }
            mDeleteRecorderView.visibility = View.INVISIBLE
        }
    }
}
