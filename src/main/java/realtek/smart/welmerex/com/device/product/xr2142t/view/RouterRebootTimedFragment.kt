/*
 * Edits a router's timed-reboot schedule: an on/off switch, hour and minute wheels, the effective
 * days, and a repeat flag. The activity-scoped RebootViewModel publishes rebootInfo, and each
 * emission replaces the local copy mRouterRebootInfo. Every widget handler then edits that copy in
 * place, and nothing is sent until the title-bar right button calls setRouterRebootInfo. Page
 * changes go through switchPage on the same view model, and effectiveDay carries the day selection
 * to and from the EffectiveDay page. Most actions first call collapsePickerView so that the wheel
 * panel closes.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.RouterRebootInfo
import realtek.smart.welmerex.com.device.product.xr2142t.model.RouterRebootViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.RebootViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.widget.PickerView
import realtek.smart.welmerex.com.widget.widget.SwitchView

class RouterRebootTimedFragment : BaseMifonFragment() {

    private lateinit var mItemRebootTimedView: DeviceItemView
    private lateinit var mRouterTimedContainer: ViewGroup
    private lateinit var mRebootSwitchView: SwitchView
    private lateinit var mTimedWheelView: ViewGroup
    private lateinit var mItemEffectiveView: ViewGroup
    private val mViewModel: RebootViewModel by activityViewModels()
    private lateinit var mItemEffectiveDescView: TextView

    private val mHourList: ArrayList<String> = ArrayList()
    private val mMinuteList: ArrayList<String> = ArrayList()
    private lateinit var mTimedHourView: PickerView
    private lateinit var mTimedMinuteView: PickerView
    private lateinit var mItemRepeatTimesView: DeviceItemView
    /**
     * Working copy that every handler edits. It is assigned only in the rebootInfo observer, which
     * must run before any handler touches it. A later emission replaces it, so any unsaved edits
     * are lost.
     */
    private lateinit var mRouterRebootInfo: RouterRebootInfo

    override fun getContentLayoutId(): Int {
        return R.layout.x1_router_reboot_timed_fragment
    }

    override fun initWidgets(root: View) {
        super.initWidgets(root)
        mRebootSwitchView = root.findViewById(R.id.switch_view_reboot_switch)
        mRouterTimedContainer = root.findViewById(R.id.ll_router_reboot_timed_container)
        mItemRebootTimedView = root.findViewById(R.id.device_item_reboot_timed)
        mItemEffectiveView = root.findViewById(R.id.constraint_layout_effective)
        mItemEffectiveDescView = root.findViewById(R.id.tv_effective_desc)
        mItemRepeatTimesView = root.findViewById(R.id.device_item_repeat_times)
        mTimedWheelView = root.findViewById(R.id.vg_wheel_timed)
        mTimedHourView = root.findViewById(R.id.picker_view_timed_hour)
        mTimedMinuteView = root.findViewById(R.id.picker_view_timed_minute)

        // White is the resting color of the time text, and it is the color that collapsePickerView
        // puts back.
        val colorWhite = resources.getColor(R.color.app_txt_color_FF_FFFFFF)
        mItemRebootTimedView.setDescTextColor(colorWhite)
        mTimedHourView.setTextColor(colorWhite)
        mTimedMinuteView.setTextColor(colorWhite)

        viewEvents(root)
    }

    override fun initData() {
        super.initData()

        // The hours give 24 zero-padded labels, so 7 becomes "07". The minutes below give 60
        // labels, from "00" to "59".
        for (hour in 0..23) {
            mHourList.add(String.format("%02d", hour))
        }

        for (minute in 0..59) {
            mMinuteList.add(String.format("%02d", minute))
        }

        // 小时
        mTimedHourView.setData(mHourList)

        // 分钟
        mTimedMinuteView.setData(mMinuteList)

        // copy() makes a new object, so edits do not change the instance the view model published.
        // A null emission falls back to getRouterRebootViewBean(). The time string joins the two
        // fields as they are stored, so "08" and "15" give "08:15".
        mViewModel.rebootInfo.observe(this) {
            mRouterRebootInfo = it?.copy() ?: mViewModel.getRouterRebootViewBean()
            val time = "${mRouterRebootInfo.hour}:${mRouterRebootInfo.minute}"
            // Scrolls both wheels so they show the stored time.
            mViewModel.setTimeWheelViewValue(
                time,
                mHourList, mMinuteList, mTimedHourView, mTimedMinuteView
            )
            if (mRouterRebootInfo.isEnable()) {
                mRebootSwitchView.setChecked(true)
                mRouterTimedContainer.visibility = View.VISIBLE
            } else {
                mRebootSwitchView.setChecked(false)
                mRouterTimedContainer.visibility = View.GONE
            }
            mItemRebootTimedView.setDescText(time)

            // Seeds effectiveDay so the effective-day page opens on this value. This also fires
            // the observer below, which writes the same value back.
            mViewModel.effectiveDay.value = mRouterRebootInfo.effectiveDay
            mItemEffectiveDescView.text =
                DeviceHelper.getTimedEffectiveDayDesc(mRouterRebootInfo.effectiveDay)
            mItemRepeatTimesView.setChecked(mRouterRebootInfo.isInfinite())
        }

        // Takes the days chosen on the EffectiveDay page and writes them into the local copy. Null
        // values are ignored.
        mViewModel.effectiveDay.observe(this) {
            it?.let {
                mRouterRebootInfo.effectiveDay = it
                mItemEffectiveDescView.text = DeviceHelper.getTimedEffectiveDayDesc(it)
            }
        }
    }

    override fun onTitleBarBackPressed() {
        collapsePickerView()
        mViewModel.switchPage.value = RouterRebootViewPageType.Reboot
    }

    /**
     * When visible, it switches to the Reboot page and returns true to consume the back press.
     * Otherwise it returns false so the host can handle it.
     */
    override fun onBackPressed(): Boolean {
        collapsePickerView()
        if (isVisible) {
            mViewModel.switchPage.value = RouterRebootViewPageType.Reboot
            return true
        }
        return false
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        collapsePickerView()
        // The callback receives a success flag. The fragment leaves only on true, and on false the
        // edits stay on screen.
        mViewModel.setRouterRebootInfo(
            mCompositeDisposable,
            mRouterRebootInfo
        ) {
            if (it) {
                mViewModel.switchPage.value = RouterRebootViewPageType.Reboot
            }
        }
    }

    private fun viewEvents(root: View) {
        // A tap anywhere on the root closes the wheels. throttleFirst drops repeat taps that come
        // within 500 ms of the first.
        root.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
            }, {

            })
            .addTo(mCompositeDisposable)

        // The handler is empty, but subscribing sets a click listener. That makes the panel
        // clickable, so taps on it are consumed there and do not reach the root's collapse
        // handler.
        mTimedWheelView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({

            }, {

            })
            .addTo(mCompositeDisposable)

        // The switch is toggled by hand: it reads the state, sets the opposite, then shows or
        // hides the schedule and updates the enable flag to match.
        mRebootSwitchView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
                val enabled = mRebootSwitchView.isChecked()
                mRebootSwitchView.setChecked(!enabled)
                if (mRebootSwitchView.isChecked()) {
                    mRouterTimedContainer.visibility = View.VISIBLE
                    mRouterRebootInfo.setEnable(true)
                } else {
                    mRouterTimedContainer.visibility = View.GONE
                    mRouterRebootInfo.setEnable(false)
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        // Toggles the wheel panel. The time turns orange while the panel is open, and the panel
        // animates to the len_202 height.
        mItemRebootTimedView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                if (mTimedWheelView.visibility != View.VISIBLE) {
                    mTimedWheelView.visibility = View.VISIBLE

                    // 选中时间后，设置为橙色
                    mItemRebootTimedView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
                    mViewModel.startTimeWheelViewAnim(
                        mTimedWheelView,
                        WidgetSizeUtils.dimen2px(R.dimen.len_202)
                    )
                } else {
                    mTimedWheelView.visibility = View.GONE

                    // 选择时间后，设置为白色
                    mItemRebootTimedView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
                }
            }, {

            })
            .addTo(mCompositeDisposable)

        // Both pickers share one handler, which tells them apart by the view it receives.
        mTimedHourView.setOnSelectListener(this::onPickerViewSelect)
        mTimedMinuteView.setOnSelectListener(this::onPickerViewSelect)

        mItemEffectiveView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
                // Pushes the current local days before navigating, so the other page starts from
                // the unsaved value.
                mViewModel.effectiveDay.value = mRouterRebootInfo.effectiveDay
                mViewModel.switchPage.value = RouterRebootViewPageType.EffectiveDay
            }, {

            })
            .addTo(mCompositeDisposable)

        // Listens on the item's inner switch, flips it by hand, and stores the new state as the
        // infinite-repeat flag.
        mItemRepeatTimesView.switchView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
                val enabled = mItemRepeatTimesView.isChecked()
                mItemRepeatTimesView.setChecked(!enabled)
                mRouterRebootInfo.setInfinite(mItemRepeatTimesView.isChecked())
            }, {

            })
            .addTo(mCompositeDisposable)
    }

    private fun onPickerViewSelect(view: PickerView, text: String) {
        // Any other view changes no field, but the label is still rebuilt. If the hour picker
        // reports "09" while the minute is "30", the label becomes "09:30".
        when (view) {
            mTimedHourView -> {
                mRouterRebootInfo.hour = text
            }
            mTimedMinuteView -> {
                mRouterRebootInfo.minute = text
            }
        }
        val time = "${mRouterRebootInfo.hour}:${mRouterRebootInfo.minute}"
        mItemRebootTimedView.setDescText(time)
    }

    private fun collapsePickerView() {
        // Acts on any state other than GONE, so an INVISIBLE panel is also reset and its text
        // turns white.
        if (mTimedWheelView.visibility != View.GONE) {
            mTimedWheelView.visibility = View.GONE

            // 隐藏选择时间后，设置为白色
            mItemRebootTimedView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        }
    }

}
