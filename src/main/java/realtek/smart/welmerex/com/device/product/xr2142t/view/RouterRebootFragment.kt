/*
 * Drives the router's reboot screen, with an immediate-reboot row and a scheduled-reboot area that
 * shows either a summary row or a detail panel. initData asks the activity-scoped view model to
 * load the reboot settings, then observes rebootInfo, caching each value and redrawing the
 * scheduled area. Clicks on either scheduled view write the cached value back into rebootInfo and
 * set switchPage to RebootTimed. All click subscriptions are added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.RouterRebootInfo
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.RebootViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomAction
import realtek.smart.welmerex.com.widget.widget.MFCommonBottomActionStyle

class RouterRebootFragment : BaseMifonFragment() {

    /**
     * Scoped to the host activity, so the same instance and its rebootInfo and switchPage values
     * are shared with other fragments of that activity.
     */
    private val mViewModel: RebootViewModel by activityViewModels()
    /**
     * Null until the observer delivers a value, or whenever a null value is delivered. The click
     * handlers read it.
     */
    private var mRouterRebootInfo: RouterRebootInfo? = null
    private lateinit var mItemRebootNowVew: DeviceItemView
    private lateinit var mItemRebootTimedView: DeviceItemView
    private lateinit var mItemRebootTimedDetailView: ViewGroup
    private lateinit var mRebootTimedTimeView: TextView
    private lateinit var mRebootTimedEffectiveView: TextView

    override fun getContentLayoutId(): Int {
        return R.layout.x1_router_reboot_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mItemRebootNowVew = root.findViewById(R.id.device_item_reboot_now)
        mItemRebootTimedView = root.findViewById(R.id.device_item_reboot_timed)
        mItemRebootTimedDetailView = root.findViewById(R.id.device_item_reboot_timed_detail)
        mRebootTimedTimeView = root.findViewById(R.id.tv_effective_time)
        mRebootTimedEffectiveView = root.findViewById(R.id.tv_effective_desc)
        // Must run after the lateinit views are assigned, because viewEvents subscribes to their
        // clicks.
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mViewModel.getRouterRebootInfo(mCompositeDisposable)
        mViewModel.rebootInfo.observe(this) { routerRebootInfo ->
            mRouterRebootInfo = routerRebootInfo
            if (routerRebootInfo != null) {
                // An enabled schedule hides the summary row and fills the detail panel. The hour
                // and minute are inserted as they are, so 23 and 30 give "23:30".
                if (routerRebootInfo.isEnable()) {
                    mItemRebootTimedView.visibility = View.GONE
                    mItemRebootTimedDetailView.visibility = View.VISIBLE
                    mRebootTimedTimeView.text =
                        "${strRes(R.string.product_router_advanced_settings_reboot_timed)} | ${routerRebootInfo.hour}:${routerRebootInfo.minute}"
                    // Only the label changes with isInfinite. Both branches append the same day
                    // description built from effectiveDay.
                    mRebootTimedEffectiveView.text = if (routerRebootInfo.isInfinite()) {
                        "${strRes(R.string.product_router_wifi_timed_off_ruler_repetition)} | ${
                            DeviceHelper.getTimedEffectiveDayDesc(routerRebootInfo.effectiveDay)
                        }"
                    } else {
                        "${strRes(R.string.product_router_wifi_timed_off_ruler_no_repetition)} | ${
                            DeviceHelper.getTimedEffectiveDayDesc(routerRebootInfo.effectiveDay)
                        }"
                    }
                } else {
                    // A disabled schedule shows the summary row with the "close" text and hides
                    // the detail panel.
                    mItemRebootTimedView.visibility = View.VISIBLE
                    mItemRebootTimedView.setDescText(strRes(R.string.product_router_close))
                    mItemRebootTimedDetailView.visibility = View.GONE
                }
            } else {
                // With no info, the summary row is shown with an empty description.
                mItemRebootTimedView.visibility = View.VISIBLE
                mItemRebootTimedView.setDescText("")
                mItemRebootTimedDetailView.visibility = View.GONE
            }
        }
    }

    private fun viewEvents() {
        // throttleFirst drops further clicks for 500 ms after one is accepted, so a double tap
        // opens a single dialog. The empty error handler ignores stream errors.
        mItemRebootNowVew.clicks().throttleFirst(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            .subscribe({
                MFDialogUtils.showCommonBottomDialog()
                    .addAction(MFCommonBottomAction(strRes(R.string.product_router_reboot_tip_2), MFCommonBottomActionStyle.Title))
                    .addAction(MFCommonBottomAction(
                        strRes(R.string.product_router_advanced_settings_reboot),
                        MFCommonBottomActionStyle.Square
                    ) {
                        // Only this action triggers the reboot. The title and cancel actions have
                        // no callback.
                        mViewModel.setRouterReboot(mCompositeDisposable)
                    })
                    .addAction(MFCommonBottomAction(strRes(R.string.product_router_dlg_cancel), MFCommonBottomActionStyle.Cancel))
                    .show(requireActivity())
            }, {}).addTo(mCompositeDisposable)
        mItemRebootTimedView.clicks().throttleFirst(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            .subscribe({
                // Falls back to the view model's default bean, so rebootInfo is non-null even when
                // nothing has loaded. Setting it also runs the observer in initData again.
                mViewModel.rebootInfo.value = mRouterRebootInfo ?: mViewModel.getRouterRebootViewBean()
                mViewModel.switchPage.value = RouterRebootViewPageType.RebootTimed
            }, {}).addTo(mCompositeDisposable)
        // The detail panel behaves the same as the summary row, so either view opens the
        // RebootTimed page.
        mItemRebootTimedDetailView.clicks().throttleFirst(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            .subscribe({
                mViewModel.rebootInfo.value = mRouterRebootInfo ?: mViewModel.getRouterRebootViewBean()
                mViewModel.switchPage.value = RouterRebootViewPageType.RebootTimed
            }, {}).addTo(mCompositeDisposable)
    }
}
