/*
 * Shows the advanced settings screen for an lg6121f router as six DeviceItemView rows: name, DHCP,
 * firmware update, reboot, factory restore and unbinding. initWidgets binds the rows and wires
 * their click streams. initData then hides some rows in visitor mode and subscribes to topology
 * updates. Each topology emission reloads the router name and firmware status into the rows. Every
 * Rx subscription is added to the inherited mCompositeDisposable, so they share its lifetime.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.feature.SupportKeyboardActivity
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.AdvanceViewModel
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class AdvancedSettingsActivity : SupportKeyboardActivity() {

    companion object {
        /**
         * Intent extra key that mCurrentMac reads.
         */
        const val KEY_CURRENT_MAC = "CurrentMac"
    }

    /**
     * The viewModels() delegate scopes the view model to this activity, so it is kept across
     * configuration changes and created on first access.
     */
    internal val mViewModel: AdvanceViewModel by viewModels()
    /**
     * This and the other row fields are lateinit and assigned in initWidgets; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mItemNameView: DeviceItemView
    private lateinit var mItemDhcpView: DeviceItemView
    private lateinit var mItemUpdateView: DeviceItemView
    private lateinit var mItemRebootView: DeviceItemView
    private lateinit var mItemRestoreView: DeviceItemView
    private lateinit var mItemUnbindingView: DeviceItemView

    /**
     * The lazy delegate reads the extra only on first access, when the launching intent is already
     * available.
     */
    private val mCurrentMac: String by lazy {
        intent.getStringExtra(KEY_CURRENT_MAC) ?: ""
    }

    override fun getContentLayoutId(): Int = R.layout.lg6121f_advance_settings_activity

    /**
     * The rows are looked up before viewEvent runs, because its click handlers read mItemNameView.
     */
    override fun initWidgets() {
        super.initWidgets()
        mItemNameView = findViewById<DeviceItemView>(R.id.device_item_device_name)
        mItemDhcpView = findViewById<DeviceItemView>(R.id.device_item_device_dhcp)
        mItemUpdateView = findViewById<DeviceItemView>(R.id.device_item_device_update)
        mItemRebootView = findViewById<DeviceItemView>(R.id.device_item_device_reboot)
        mItemRestoreView = findViewById<DeviceItemView>(R.id.device_item_device_restore)
        mItemUnbindingView = findViewById<DeviceItemView>(R.id.device_item_device_unbinding)
        viewEvent()
    }

    /**
     * Uses the row fields set in initWidgets, so it must run after that method.
     */
    override fun initData() {
        super.initData()
        // Visitor mode hides the name, update and unbinding rows. The DHCP, reboot and restore
        // rows stay visible.
        if (mViewModel.productVisitorMode) {
            mItemNameView.visibility = View.GONE
            mItemUpdateView.visibility = View.GONE
            mItemUnbindingView.visibility = View.GONE
        }
        onTopologyChanged()
    }

    private fun onTopologyChanged() {
        // The emitted topology value is ignored; any emission triggers a refresh. The hiding is
        // repeated here, and the update row is left alone because getRouterNewVersionStatus
        // returns early in visitor mode.
        val topologyCallback: (Lg6121fTopology) -> Unit = {
            getRouterName()
            getRouterNewVersionStatus()
            if (mViewModel.productVisitorMode) {
                mItemNameView.visibility = View.GONE
                mItemUnbindingView.visibility = View.GONE
            }
        }
        // Results are moved to the main thread because the callback changes views. The error
        // handler is empty, so an error ends the stream without notice and later topology changes
        // are no longer applied.
        mViewModel.getTopology().observeOn(AndroidSchedulers.mainThread()).subscribe(
            topologyCallback, {})
            .addTo(mCompositeDisposable)
    }

    private fun getRouterName() {
        // On success, the name becomes the row's description. An error is swallowed and the
        // previous text stays.
        mViewModel.getProductName()
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({
                mItemNameView.setDescText(it)
            }, {

            }).addTo(mCompositeDisposable)
    }

    private fun getRouterNewVersionStatus() {
        if (mViewModel.productVisitorMode) return
        // Only the first two values of the result are used. The checks run in order: isNewVersion
        // wins over the tag. For example, (false, true, _) shows the new-version image, and
        // (false, false, _) shows the latest-version text.
        val (isNewVersion, isNewVersionTag, _) = DeviceHelper.getRouterNewVersionStatus()
        if (isNewVersion) {
            mItemUpdateView.setDescText("")
        } else if (isNewVersionTag) {
            mItemUpdateView.setDescImg(R.drawable.device_update_new)
        } else {
            mItemUpdateView.setDescText(strRes(R.string.product_router_advanced_settings_firmware_latest_version))
        }
    }

    // Each item ignores repeated taps within 500 ms.
    private fun viewEvent() {
        // throttleFirst lets a tap through and drops any taps in the next 500 ms. For example,
        // taps at 0, 300 and 600 ms give two dialogs, at 0 and 600.
        findViewById<View>(R.id.device_item_device_name).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // The input is prefilled with the name currently shown in the row.
                val dlg = MFDialogUtils.showBottomInputDialog(
                    strRes(R.string.product_router_advanced_settings_device_name),
                    strRes(R.string.product_router_dlg_sure),
                    strRes(R.string.product_router_dlg_cancel),
                    mItemNameView.getDescText()
                )
                // The confirm button cannot accept empty input, and typed characters are limited
                // by the router name rule.
                dlg.setInputContentCanEmpty(false)
                dlg.setInputFilter(ProductInputRule.getRouterNameRule())
                // The row is not changed here. It is updated only from the callback passed to
                // setRouterName, so the displayed name follows that call's outcome.
                dlg.sureClick { name ->
                    mViewModel.setRouterName(name, mCompositeDisposable) {
                        mItemNameView.setDescText(name)
                    }
                }
                dlg.show()
            }, {
                
            }).addTo(mCompositeDisposable)



        // Opens the DHCP server screen without passing any extras.
        findViewById<View>(R.id.device_item_device_dhcp).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, DhcpServerActivity::class.java))
            }, {
                
            }).addTo(mCompositeDisposable)

        // Opens the firmware update screen. This row is hidden in visitor mode, so visitors cannot
        // reach it.
        findViewById<View>(R.id.device_item_device_update).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, UpdateActivity::class.java))
            }, {
                
            }).addTo(mCompositeDisposable)


        findViewById<View>(R.id.device_item_device_reboot).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                // The reboot sheet has a title line, a reboot action and a cancel entry. Only the
                // Square action carries a handler, so dismissing or cancelling sends nothing.
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_reboot_tip_2),
                            MFCommonBottomActionStyle.Title
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_advanced_settings_reboot),
                            MFCommonBottomActionStyle.Square, {
                                // The disposable container is passed in so the reboot request is
                                // tied to this activity's lifetime.
                                mViewModel.setRouterReboot(mCompositeDisposable)
                            })
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show()
            }, {
                
            }).addTo(mCompositeDisposable)

        // The restore sheet is built the same way as the reboot sheet, with a different title and
        // action.
        findViewById<View>(R.id.device_item_device_restore).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_recovery_tip_2),
                            MFCommonBottomActionStyle.Title
                        )
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_advanced_settings_recovery),
                            MFCommonBottomActionStyle.Square, {
                                // The factory restore request is also registered in this
                                // activity's mCompositeDisposable.
                                mViewModel.setRouterRestoreFactory(mCompositeDisposable)
                            })
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show()
            }, {
                
            }).addTo(mCompositeDisposable)


        // The unbinding sheet is only reachable when the row is visible, that is, outside visitor
        // mode.
        findViewById<View>(R.id.device_item_device_unbinding).clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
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
                            strRes(R.string.product_router_advanced_settings_unbind_device),
                            MFCommonBottomActionStyle.Square, {
                                // clearRouterData runs inside the callback given to
                                // unbindingProduct, so local router data is cleared only when that
                                // call invokes it, not as soon as the action is tapped.
                                mViewModel.unbindingProduct(mCompositeDisposable) {
                                    mViewModel.clearRouterData()
                                }
                            })
                    )
                    .addAction(
                        MFCommonBottomAction(
                            strRes(R.string.product_router_dlg_cancel),
                            MFCommonBottomActionStyle.Cancel
                        )
                    )
                    .show()
            }, {
                
            }).addTo(mCompositeDisposable)
    }
}
