/*
 * Shows and edits one network device's details, picked by a MAC string from the launch intent.
 * initWidgets binds the views and wires the click handlers; initData looks up the device and then
 * subscribes to the view model's topology stream. Each emission looks the device up again and
 * redraws every row on the main thread. The last step picks a state object that enables or
 * disables rows by blacklist, online or offline status. Every subscription is added to
 * mCompositeDisposable, and the view model's write calls get the same container for their own
 * work.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.DeviceDetailViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle
import java.util.concurrent.TimeUnit

class DeviceDetailActivity : SupportKeyboardActivity() {

    companion object {
        /**
         * Intent extra key under which the caller must put the device's MAC string that findDevice
         * looks up.
         */
        const val KEY_DEVICE_FORMAT_MAC = "DeviceFormatMac"
    }


    /**
     * Read from the intent once, on first use; a missing extra becomes an empty string, which is
     * still passed to findDevice.
     */
    private val mDeviceFormatMac by lazy {
        intent.getStringExtra(KEY_DEVICE_FORMAT_MAC) ?: ""
    }

    /**
     * Activity-scoped view model obtained through the androidx viewModels delegate.
     */
    val mViewModel: DeviceDetailViewModel by viewModels()

    private lateinit var mSpeedAndJoinUpTimeView: ConstraintLayout
    private lateinit var mItemBlacklistView: DeviceItemView
    lateinit var mItemNameView: DeviceItemView
    private lateinit var mSpeedLimitViewGroup: ViewGroup
    lateinit var mItemSpeedLimitView: MFCommonItemView
    lateinit var mSpeedLimitUploadView: DeviceItemView
    lateinit var mSpeedLimitDownloadView: DeviceItemView
    private lateinit var mItemConnectionMethodView: DeviceItemView
    private lateinit var mItemIpView: DeviceItemView
    private lateinit var mItemMacView: DeviceItemView
    private lateinit var mDeleteRecorderView: Button


    override fun getContentLayoutId() = R.layout.lg6121f_device_detail_activity
    override fun initWidgets() {
        super.initWidgets()

        // All lateinit views are bound before viewEvent runs, because the click streams read these
        // fields and an unbound lateinit would throw on access.
        mSpeedAndJoinUpTimeView = findViewById(R.id.constraint_layout_speed_container)
        mItemBlacklistView = findViewById(R.id.device_item_device_blacklist)
        mItemNameView = findViewById(R.id.device_item_device_name)
        mSpeedLimitViewGroup = findViewById(R.id.ll_device_net_speed_limit)
        mItemSpeedLimitView = findViewById(R.id.device_item_device_net_speed_limit)
        mSpeedLimitUploadView = findViewById(R.id.device_item_device_net_speed_limit_upload)
        mSpeedLimitDownloadView = findViewById(R.id.device_item_device_net_speed_limit_download)
        mItemConnectionMethodView = findViewById(R.id.device_item_device_connection_method)
        mItemIpView = findViewById(R.id.device_item_device_ip)
        mItemMacView = findViewById(R.id.device_item_device_mac)
        mDeleteRecorderView = findViewById(R.id.btn_offline_device_delete_record)

        viewEvent()
    }

    override fun initData() {
        super.initData()

        // First lookup, made before subscribing; each topology emission repeats it so the getters
        // below read current data.
        mViewModel.findDevice(mDeviceFormatMac)

        onTopologyChanged()
    }

    private fun onTopologyChanged() {
        // observeOn moves each emission to the main thread because the handler writes to views. An
        // error reaching the empty handler ends the subscription, so no later topology change
        // would refresh the screen.
        mViewModel
            .topology
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Looks the device up again first, because every getter below reads the device
                // that findDevice selected.
                mViewModel.findDevice(mDeviceFormatMac)

                title = mViewModel.getTitle()

                mViewModel.handleSpeedAndJoinUpTime(mSpeedAndJoinUpTimeView)
                mItemNameView.setDescText(mViewModel.getDeviceName())
                // Speed-limit rows are set before the state object runs, and the state object then
                // only toggles whether these rows are enabled.
                setNetSpeedLimitView()
                // For an offline device, the connection row shows a fixed string and the IP row
                // shows "--" instead of view-model values.
                if (mViewModel.isOffline()) {
                    mItemConnectionMethodView.setDescText(strRes(R.string.product_device_state_have_been_offline))
                    mItemIpView.setDescText("--")
                } else {
                    mItemConnectionMethodView.setDescText(mViewModel.getConnectionMethod())
                    mItemIpView.setDescText(mViewModel.getIp())
                }

                mItemMacView.setDescText(mViewModel.getMac())

                // Runs last, so enabling and disabling is applied to rows that already hold the
                // new texts.
                getViewShowState().show()
            }, {
                // errors are ignored
            })
            .addTo(mCompositeDisposable)
    }

    private fun viewEvent() {
        // throttleFirst passes the first click and drops others within 500 ms; taps at 0, 300 and
        // 600 ms send requests at 0 and 600 only.
        mItemBlacklistView
            .switchView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Sends the switch's checked state as read when the click event arrives.
                mViewModel.setBlacklist(mItemBlacklistView.isChecked(), mCompositeDisposable)
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemNameView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Input dialog prefilled with the name currently shown in the row; empty input is
                // refused and characters are filtered by the device-name rule.
                MFDialogUtils
                    .showBottomInputDialog(
                        strRes(R.string.product_router_details_device_name),
                        strRes(R.string.product_router_dlg_sure),
                        strRes(R.string.product_router_dlg_cancel),
                        mItemNameView.getDescText())
                    .setInputContentCanEmpty(false)
                    .setInputFilter(ProductInputRule.getDeviceNameRule())
                    .sureClick {
                        // The callback's it is the name given to it, which becomes both the screen
                        // title and the row text.
                        mViewModel.setDeviceName(it, mCompositeDisposable) {
                            title = it

                            mItemNameView.setDescText(it)
                        }
                    }
                    .show()
            }, {

            })
            .addTo(mCompositeDisposable)

        mItemSpeedLimitView.switchView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The view model's callback decides the final switch state, so the switch is set
                // from the result rather than from the tap.
                mViewModel.setSpeedLimit(mCompositeDisposable) { isChecked ->
                    mItemSpeedLimitView.isChecked = isChecked
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        mSpeedLimitUploadView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // true selects the upload limit; the row text changes only when the callback
                // reports isChecked.
                mViewModel.setSpeedLimit(mCompositeDisposable, true) { isChecked, uploadOrDownloadSpeedLimit ->
                    if (isChecked) {
                        // A limit of 20 is shown as "20 Mbps".
                        mSpeedLimitUploadView.setDescText("$uploadOrDownloadSpeedLimit Mbps")
                    }
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        mSpeedLimitDownloadView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.setSpeedLimit(mCompositeDisposable, false) { isChecked, uploadOrDownloadSpeedLimit ->
                    if (isChecked) {
                        // Same as the upload row but for download, selected by false above.
                        mSpeedLimitDownloadView.setDescText("$uploadOrDownloadSpeedLimit Mbps")
                    }
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        mDeleteRecorderView
            .clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils
                    .showCommonBottomDialog()
                    .addAction(MFCommonBottomAction(strRes(R.string.product_router_details_delete_device_dlg_title), MFCommonBottomActionStyle.Title))
                    .addAction(MFCommonBottomAction(strRes(R.string.product_router_dlg_sure), MFCommonBottomActionStyle.Square, {
                        // The activity closes through finishDelayed only inside the view model's
                        // callback, so the screen stays open until that callback runs.
                        mViewModel.deleteDeviceRecorder(mCompositeDisposable) {
                            finishDelayed()
                        }
                    }))
                    .addAction(MFCommonBottomAction(strRes(R.string.product_router_dlg_cancel), MFCommonBottomActionStyle.Cancel))
                    .show()
            }, {

            })
            .addTo(mCompositeDisposable)
    }

    /**
     * One implementation is chosen per refresh by getViewShowState; show sets which rows are
     * enabled and whether the delete button is visible.
     */
    interface IViewShowState {

        fun show()
    }

    /**
     * Online: every row is enabled and the delete-record button is hidden.
     */
    inner class OnlineState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.isChecked = mViewModel.isBlackList()
            mItemBlacklistView.setItemEnable(true)
            mItemNameView.setItemEnable(true)
            mItemSpeedLimitView.setItemEnable(true)
            mSpeedLimitUploadView.setItemEnable(true)
            mSpeedLimitDownloadView.setItemEnable(true)

            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            mDeleteRecorderView.visibility = View.INVISIBLE

            // the phone itself cannot be blacklisted
            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.isChecked = false
                mItemBlacklistView.setItemEnable(false)
            }
        }

    }


    /**
     * Offline: only the blacklist switch stays editable, and the delete-record button is shown.
     */
    inner class OfflineState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.isChecked = mViewModel.isBlackList()
            mItemBlacklistView.setItemEnable(true)

            mItemNameView.setItemEnable(false)
            mItemSpeedLimitView.setItemEnable(false)
            mSpeedLimitUploadView.setItemEnable(false)
            mSpeedLimitDownloadView.setItemEnable(false)

            mDeleteRecorderView.visibility = View.VISIBLE

            // The phone-self override runs after the switch is set from isBlackList, so it always
            // wins.
            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.isChecked = false
                mItemBlacklistView.setItemEnable(false)
            }
        }
    }

    /**
     * Blacklisted: only the blacklist switch stays editable, so the device can be removed from it;
     * delete is hidden.
     */
    inner class BlacklistState : IViewShowState {
        override fun show() {
            mItemBlacklistView.switchView.isChecked = mViewModel.isBlackList()
            mItemBlacklistView.setItemEnable(true)

            mItemNameView.setItemEnable(false)
            mItemSpeedLimitView.setItemEnable(false)
            mSpeedLimitUploadView.setItemEnable(false)
            mSpeedLimitDownloadView.setItemEnable(false)

            mDeleteRecorderView.visibility = View.INVISIBLE

            if (mViewModel.isPhoneSelf()) {
                mItemBlacklistView.switchView.isChecked = false
                mItemBlacklistView.setItemEnable(false)
            }
        }

    }

    // blacklist takes precedence over the online/offline state
    private fun getViewShowState(): IViewShowState {
        // A new state object is created on each call. A blacklisted online device gets
        // BlacklistState; a device that is neither blacklisted nor online falls through to
        // OfflineState.
        if (mViewModel.isBlackList()) {
            return BlacklistState()
        }

        if (mViewModel.isOnline()) {
            return OnlineState()
        }

        return OfflineState()
    }

    /**
     * Blacklisting forces the switch off and hides both limit rows whatever limit is stored, and
     * the limit texts are refreshed only when the device is not blacklisted.
     */
    private fun setNetSpeedLimitView() {
        val blackList = mViewModel.isBlackList()
        if (!blackList) {
            if (mViewModel.isSpeedLimit()) {
                mItemSpeedLimitView.isChecked = true
                mSpeedLimitUploadView.visibility = View.VISIBLE
                mSpeedLimitDownloadView.visibility = View.VISIBLE
            } else {
                mItemSpeedLimitView.isChecked = false
                mSpeedLimitUploadView.visibility = View.GONE
                mSpeedLimitDownloadView.visibility = View.GONE
            }

            // Texts are set even when the rows are GONE, so they are already current when the
            // switch later shows the rows.
            mSpeedLimitUploadView.setDescText(mViewModel.getSpeedLimitUploadValue())
            mSpeedLimitDownloadView.setDescText(mViewModel.getSpeedLimitDownloadValue())
        } else {
            mItemSpeedLimitView.isChecked = false
            mSpeedLimitUploadView.visibility = View.GONE
            mSpeedLimitDownloadView.visibility = View.GONE
        }
    }

}
