/*
 * Shows a router's advanced settings screen. It fills seven item rows from AdvanceViewModel each
 * time the topology stream emits, and it wires click handlers that open the rename dialog, the
 * mesh, firmware and reboot screens, and the factory-reset and unbind confirmations. The rows are
 * looked up in initWidgets and are then written by the topology callback, so those lateinit fields
 * must be assigned before initData subscribes. Every subscription, including those passed into
 * view-model calls, goes into the shared mCompositeDisposable. In visitor mode the name, update
 * and unbinding rows are hidden.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AdvanceViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class AdvancedSettingsActivity : SupportKeyboardActivity() {

    lateinit var mItemProductNameView: DeviceItemView

    private lateinit var mItemProductUpdateView: DeviceItemView

    private lateinit var mItemJoinUpTimeView: DeviceItemView

    private lateinit var mItemConnectionMethodView: DeviceItemView

    private lateinit var mItemIpView: DeviceItemView

    private lateinit var mItemMacView: DeviceItemView

    private lateinit var mItemUnbindingView: DeviceItemView

    private val mViewModel by viewModels<AdvanceViewModel>()

    override fun getContentLayoutId() = R.layout.x1_advanced_settigns_activity

    override fun initWidgets() {
        super.initWidgets()

        mItemProductNameView = findViewById(R.id.device_item_device_name)
        mItemProductUpdateView = findViewById(R.id.device_item_device_update)
        mItemJoinUpTimeView = findViewById(R.id.device_item_device_join_up_time)
        mItemConnectionMethodView = findViewById(R.id.device_item_device_connection_method)
        mItemIpView = findViewById(R.id.device_item_device_ip)
        mItemMacView = findViewById(R.id.device_item_device_mac)
        mItemUnbindingView = findViewById(R.id.device_item_device_unbinding)
        // Click wiring runs after the lookups because the rename handler reads
        // mItemProductNameView's current description text.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        // Hides the rows up front. The topology callback later hides the name and unbinding rows
        // again but not the update row, which stays gone because nothing makes it visible again.
        if (mViewModel.productVisitorMode) {
            mItemProductNameView.visibility = View.GONE
            mItemProductUpdateView.visibility = View.GONE
            mItemUnbindingView.visibility = View.GONE
        }
        // Starts the only data subscription; every row value below is refreshed from its
        // emissions.
        onTopologyChanged()
    }

    private fun getRouterName() {
        // The error handler is empty, so a failed name query leaves the row showing whatever text
        // it had before.
        mViewModel.getProductName().observeOn(AndroidSchedulers.mainThread()).subscribe({
            mItemProductNameView.setDescText(it)
        }, {}).addTo(mCompositeDisposable)
    }

    private fun getRouterNewVersionStatus() {
        // Visitor mode returns early, so the hidden update row is never written.
        if (mViewModel.productVisitorMode) {
            return
        }

        // Only the first two flags of the returned triple are used. With checking=true the row
        // goes blank. With checking=false and new=true it shows the update badge. With both false
        // it shows the latest-version text.
        val (isCheckingUpgrade, isNewVersion, _) = DeviceHelper.getRouterNewVersionStatus()
        if (isCheckingUpgrade) {
            // Blank text, rather than a stale badge, while an upgrade check is in progress.
            mItemProductUpdateView.setDescText("")
        } else {
            if (isNewVersion) {
                mItemProductUpdateView.setDescImg(R.drawable.device_update_new)
            } else {
                mItemProductUpdateView.setDescText(strRes(R.string.product_router_advanced_settings_firmware_latest_version))
            }
        }
    }

    private fun onTopologyChanged() {
        // Each emission re-runs getRouterName, which opens a fresh name subscription and adds it
        // to the composite, so repeated topology changes accumulate subscriptions there.
        mViewModel.getTopology().observeOn(AndroidSchedulers.mainThread()).subscribe({
            getRouterName()
            getRouterNewVersionStatus()
            mItemJoinUpTimeView.setDescText(mViewModel.getJoinUpTime())
            mItemConnectionMethodView.setDescText(mViewModel.getConnectionMethod())
            mItemIpView.setDescText(mViewModel.getIp())
            mItemMacView.setDescText(mViewModel.getFormatMac())
            // Repeats the visitor-mode hiding on every emission, on top of the hiding done in
            // initData.
            if (mViewModel.productVisitorMode) {
                mItemProductNameView.visibility = View.GONE
                mItemUnbindingView.visibility = View.GONE
            }
        }, {
            // After onError an RxJava stream emits nothing more, so after a failure the rows stop
            // refreshing for the rest of this screen's life and the failure is only logged.
            DLog.d("Router-Info ,queryTopology is error,failMsg: ${it.message}")
        }).addTo(mCompositeDisposable)
    }

    /**
     * Every row uses throttleFirst(500 ms): the first tap passes and further taps within half a
     * second are dropped, so a double tap opens only one dialog or screen.
     */
    private fun viewEvents() {

        /**
         * 名称
         */
        findViewById<View>(R.id.device_item_device_name).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The dialog is prefilled with the name currently shown, rejects empty input and
                // applies the router-name filter before sure is pressed.
                MFDialogUtils.showBottomInputDialog(
                    strRes(R.string.product_router_advanced_settings_device_name),
                    strRes(R.string.product_router_dlg_sure),
                    strRes(R.string.product_router_dlg_cancel),
                    mItemProductNameView.getDescText())
                    /* 是否允许输入内容为空 */
                    .setInputContentCanEmpty(false)

                    /* 输入过滤器 */
                    .setInputFilter(ProductInputRule.getRouterNameRule())

                    /* 确定点击事件 */
                    .sureClick { inputText ->
                        mViewModel.setRouterName(inputText, mCompositeDisposable) {
                            // The row is updated from the local inputText only in the success
                            // callback, so a failed rename leaves the old name on screen.
                            mItemProductNameView.setDescText(inputText)
                        }
                    }

                    /* 显示弹窗 */
                    .show(this)
            }, {})
            .addTo(mCompositeDisposable)

        /**
         * mesh
         */
        findViewById<View>(R.id.device_item_device_mesh).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Opens the mesh topology screen with no extras.
                startActivity(Intent(this, MeshTopologyActivity::class.java))
            }, {}).addTo(mCompositeDisposable)

        /**
         * 固件升级
         */
        findViewById<View>(R.id.device_item_device_update).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The firmware screen is launched even in visitor mode if the row can be tapped,
                // though initData hides it there.
                startActivity(Intent(this, UpdateActivity::class.java))
            }, {}).addTo(mCompositeDisposable)

        /**
         * 重启
         */
        findViewById<View>(R.id.device_item_device_reboot).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Reboot is handled entirely by RouterRebootActivity; this screen passes nothing
                // to it.
                startActivity(Intent(this, RouterRebootActivity::class.java))
            }, {}).addTo(mCompositeDisposable)

        /**
         * 恢复出厂设置
         */
        findViewById<View>(R.id.device_item_device_restore).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Builds a title row, a confirm action and a cancel action. Only the confirm
                // action carries a callback.
                MFDialogUtils.showCommonBottomDialog()

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_recovery_tip_2),
                            MFCommonBottomActionStyle.Title
                        )
                    )

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_advanced_settings_recovery_settings),
                            MFCommonBottomActionStyle.Square
                        ) {
                            // The reset request is tied to this screen's composite, so its
                            // subscription lives alongside the screen's other subscriptions.
                            mViewModel.setRouterRestoreFactory(mCompositeDisposable)
                        }
                    )

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )

                    .show(this)
            }, {}).addTo(mCompositeDisposable)

        /**
         * 解除绑定
         */
        findViewById<View>(R.id.device_item_device_unbinding).clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_advanced_settings_unbind_device_tip),
                            MFCommonBottomActionStyle.Title
                        )
                    )

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_advanced_settings_unbind_router),
                            MFCommonBottomActionStyle.Square
                        ) {
                            // clearRouterData runs only from the unbinding callback, so local
                            // router data is cleared only when the view model invokes it after the
                            // unbind request.
                            mViewModel.unbindingProduct(mCompositeDisposable) {
                                mViewModel.clearRouterData()
                            }
                        }
                    )

                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )

                    .show(this)
            }, {}).addTo(mCompositeDisposable)
    }
}
