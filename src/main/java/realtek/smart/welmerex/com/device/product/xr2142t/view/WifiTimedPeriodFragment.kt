/*
 * Builds the screen for editing one Wi-Fi timer period, with a start time, an end time, effective
 * days and a repeat switch. The timer object comes from a view model scoped to the activity. Each
 * emission of wifiTimed replaces the local bean, refreshes the rows and sets both wheel pickers.
 * Picker selections write "HH:mm" strings back into the bean, then recompute the next-day marker
 * and the row texts. Page changes go through switchPage on the shared view model, and saving calls
 * addWifiTimed. The bean is lateinit and set only by that observer, so every handler that reads it
 * relies on an emission having arrived first.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonFragment
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.WidgetSizeUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.WifiTimerResponse
import realtek.smart.welmerex.com.device.product.xr2142t.model.WifiTimedViewPageType
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.WifiTimedViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.widget.PickerView

/**
 * 创建WiFi定时时段页面
 * 注意：mViewModel是共享的、在Activity中定义的一个全局的ViewModel，注意和其他fragment之间的切换数据共享相关的细节
 */
class WifiTimedPeriodFragment : BaseMifonFragment() {
    /** 开始时间  */
    private lateinit var mItemStartView: DeviceItemView

    /** 结束时间  */
    private lateinit var mItemEndView: DeviceItemView

    /** 生效日  */
    private lateinit var mItemEffectiveView: ViewGroup
    /**
     * Shows the effective-day summary that setDeviceItemViewValue builds with DeviceHelper from
     * the bean's effectiveDay.
     */
    private lateinit var mItemEffectiveDescView: TextView

    /** 定时次数  */
    private lateinit var mItemRepeatTimesView: DeviceItemView

    /**
     * Container for the start wheels. It is shown or hidden by the start row's click and hidden by
     * collapsePickerView. Opening either wheel hides the other, so at most one is open.
     */
    private lateinit var mStartWheelView: ViewGroup
    private lateinit var mStartHourView: PickerView
    private lateinit var mStartMinuteView: PickerView
    private lateinit var mEndWheelView: ViewGroup
    private lateinit var mEndHourView: PickerView
    private lateinit var mEndMinuteView: PickerView
    /**
     * Next-day marker beside the end wheels. It is VISIBLE when the start time is later than the
     * end time, otherwise INVISIBLE, so it keeps its layout space.
     */
    private lateinit var mEndAddOneDayView: TextView

    /** wifi接口定时数据封装类  */
    private lateinit var mWifiTimedViewBean: WifiTimerResponse.WifiTimed

    /**
     * The instance is shared at activity scope, so the bean and switchPage are the same objects
     * other timer pages see.
     */
    private val mViewModel by activityViewModels<WifiTimedViewModel>()

    /** 开始时间的小时数据列表  */
    private val mStartHourList = ArrayList<String>()

    /** 开始时间的分钟数据列表  */
    private val mStartMinuteList = ArrayList<String>()

    /** 结束时间的小时数据列表  */
    private val mEndHourList = ArrayList<String>()

    /** 结束时间的分钟数据列表  */
    private val mEndMinuteList = ArrayList<String>()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_wifi_timed_period_fragment
    }

    /**
     * Binds every view first, because the observer registered in initData and the click handlers
     * dereference these lateinit fields.
     */
    override fun initWidgets(root: View) {
        super.initWidgets(root)

        mItemStartView = root.findViewById(R.id.device_item_start_time)
        mItemEndView = root.findViewById(R.id.device_item_end_time)
        mItemEffectiveView = root.findViewById(R.id.constraint_layout_effective)
        mItemEffectiveDescView = root.findViewById(R.id.tv_effective_desc)
        mItemRepeatTimesView = root.findViewById(R.id.device_item_repeat_times)

        mStartWheelView = root.findViewById(R.id.vg_wheel_start_time)
        mStartHourView = root.findViewById(R.id.picker_view_start_hour)
        mStartMinuteView = root.findViewById(R.id.picker_view_start_minute)

        mEndWheelView = root.findViewById(R.id.vg_wheel_end_time)
        mEndHourView = root.findViewById(R.id.picker_view_end_hour)
        mEndMinuteView = root.findViewById(R.id.picker_view_end_minute)
        mEndAddOneDayView = root.findViewById(R.id.tv_end_add_one_day)

        //设置PickerView的选中字体颜色
        val color =  resources.getColor(R.color.app_txt_color_FF_FFFFFF)
        // This colour marks a closed wheel. The ..._FF_FF4700 resource marks the row whose wheel
        // is open, and every collapse path restores this one.
        mItemStartView.setDescTextColor(color)
        mStartHourView.setTextColor(color)
        mStartMinuteView.setTextColor(color)
        mItemEndView.setDescTextColor(color)
        mEndHourView.setTextColor(color)
        mEndMinuteView.setTextColor(color)

        viewEvents(root)
    }

    override fun initData() {
        super.initData()

        // Fills zero-padded entries "00".."23" and "00".."59" (for example 7 becomes "07"), the
        // same form onPickerViewSelect joins into "HH:mm".
        for (i in 0..23) {
            mStartHourList.add(String.format("%02d", i))
            mEndHourList.add(String.format("%02d",i))
        }
        for (i in 0..59) {
            mStartMinuteList.add(String.format("%02d",i))
            mEndMinuteList.add(String.format("%02d",i))
        }

        mStartHourView.setData(mStartHourList)
        mStartMinuteView.setData(mStartMinuteList)

        mEndHourView.setData(mEndHourList)
        mEndMinuteView.setData(mEndMinuteList)

        // Scoped to this fragment's lifecycle. The value is asserted non-null, and so are its
        // startTime and endTime, so a null value or null field throws here.
        mViewModel.wifiTimed.observe(this) {

            mWifiTimedViewBean = it!!
            setDeviceItemViewValue()

            //设置开始时间的滚轮选择器的默认值
            mViewModel.setTimeWheelViewValue(mWifiTimedViewBean.startTime!!, mStartHourList, mStartMinuteList, mStartHourView, mStartMinuteView)
            //设置结束时间的滚轮选择器的默认值
            mViewModel.setTimeWheelViewValue(mWifiTimedViewBean.endTime!!, mEndHourList, mEndMinuteList, mEndHourView, mEndMinuteView)
        }
    }

    /**
     * Leaves for the timer list without saving. Edits already written into the shared bean are not
     * undone here.
     */
    override fun onTitleBarBackPressed() {
        collapsePickerView()
        mViewModel.switchPage.value = WifiTimedViewPageType.Timed
    }

    /**
     * Consumes the back press only while this page is visible, and then routes back to the timer
     * list exactly as the title-bar back does.
     */
    override fun onBackPressed(): Boolean {
        if (isVisible) {
            collapsePickerView()
            mViewModel.switchPage.value = WifiTimedViewPageType.Timed
            return true
        } else {
            return false
        }
    }

    /**
     * Collapses any open wheel, then submits the current bean.
     */
    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        collapsePickerView()
        // The callback receives a success flag. On false, nothing navigates and the page stays
        // open with its edits.
        mViewModel.addWifiTimed(mCompositeDisposable, mWifiTimedViewBean){
            //如果保存数据成功，跳转到Wifi定时列表页面
            if (it) {
                mViewModel.switchPage.value = WifiTimedViewPageType.Timed
            }
        }
    }

    /**
     * The two wheel containers get no-op click subscriptions so taps inside them stay there and
     * never reach the root handler that collapses the wheels. Every click stream is throttled to
     * one event per 500 ms and swallows errors.
     */
    private fun viewEvents(root: View) {
        mStartHourView.setOnSelectListener(::onPickerViewSelect)
        mStartMinuteView.setOnSelectListener(::onPickerViewSelect)
        mEndHourView.setOnSelectListener(::onPickerViewSelect)
        mEndMinuteView.setOnSelectListener(::onPickerViewSelect)

        //  点击空白处手动隐藏时间选择器
        root.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {
               // A tap on blank space anywhere in the page closes whichever wheel is open.
               collapsePickerView()
            }, Consumer<Throwable> { })
            .addTo(mCompositeDisposable)


        //点击TimePickerView中的空白处时，不收起时间PickerView
        mStartWheelView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {}, Consumer<Throwable> { })
            .addTo(mCompositeDisposable)

        //点击TimePickerView中的空白处时，不收起时间PickerView
        mEndWheelView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit>{}, Consumer<Throwable> { })
            .addTo(mCompositeDisposable)

        //点击开始时间控件时切换时间选择器的收展
        mItemStartView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {

                // The end wheel and its highlight are cleared before the start wheel toggles,
                // which keeps the single-open-wheel rule.
                mEndWheelView.visibility = View.GONE
                mItemEndView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))

                if (mStartWheelView.visibility != View.VISIBLE) {
                    mStartWheelView.visibility = View.VISIBLE
                    mItemStartView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
                    // Runs the shared view model's wheel animation with the len_202 dimension
                    // converted to pixels, only when opening.
                    mViewModel.startTimeWheelViewAnim(mStartWheelView, WidgetSizeUtils.dimen2px(R.dimen.len_202))
                } else {
                    mStartWheelView.visibility = View.GONE
                    mItemStartView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
                }
            }, Consumer<Throwable> { })
            .addTo(mCompositeDisposable)

        //点击结束时间控件时切换时间选择器的收展
        mItemEndView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {
                // Mirrors the start-row handler: the start wheel is closed and unhighlighted
                // before the end wheel toggles.
                mStartWheelView.visibility = View.GONE
                mItemStartView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))

                if (mEndWheelView.visibility != View.VISIBLE) {
                    mEndWheelView.visibility = View.VISIBLE
                    mItemEndView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FF4700))
                    mViewModel.startTimeWheelViewAnim(mEndWheelView, WidgetSizeUtils.dimen2px(R.dimen.len_202))
                } else {
                    mEndWheelView.visibility = View.GONE
                    mItemEndView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
                }
            }, Consumer<Throwable> {  })
            .addTo(mCompositeDisposable)

        //生效日控件点击事件  跳转于生效日选择页面
        mItemEffectiveView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {
                // Closes the wheels before moving to the effective-day page, so no highlighted row
                // is left when the page is shown again.
                collapsePickerView()
                mViewModel.switchPage.value = WifiTimedViewPageType.EffectiveDay
            }, Consumer<Throwable> { })
            .addTo(mCompositeDisposable)

        //定时次数控件点击事件
        mItemRepeatTimesView.switchView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {
                collapsePickerView()
                // The checked state is flipped by hand and then copied into the bean, so the
                // bean's infinite flag always follows the switch after a tap.
                mItemRepeatTimesView.setChecked(!mItemRepeatTimesView.isChecked())
                mWifiTimedViewBean.setInfinite(mItemRepeatTimesView.isChecked())
            }, Consumer<Throwable> {})
            .addTo(mCompositeDisposable)
    }

    /**
     * 时间选择器滑动事件
     *
     * @param view     被滑动的时间选择器表盘
     * @param selected 被滑动选中的时间值
     */
    private fun onPickerViewSelect(view: PickerView, selected: String) {

        // Rebuilds the whole time string from the moved wheel plus the other wheel's current
        // selection. For example, with the start minute at "30", selecting hour "08" gives
        // startTime "08:30".
        if (view == mStartHourView) {
            mWifiTimedViewBean.startTime = "$selected:${mStartMinuteView.selected}"
        } else if (view == mStartMinuteView) {
            mWifiTimedViewBean.startTime = "${mStartHourView.selected}:$selected"
        } else if (view == mEndHourView) {
            mWifiTimedViewBean.endTime = "$selected:${mEndMinuteView.selected}"
        } else if (view == mEndMinuteView) {
            mWifiTimedViewBean.endTime =  "${mEndHourView.selected}:$selected"
        }

        //判断开始时间如果比结束时间大的话，需要将结束时间后面添加“次日”字眼，并且让DeviceItemView显示结束时间前面的“次日”字眼
        if (DateUtils.biggerThan(mWifiTimedViewBean.startTime!!, "HH:mm", mWifiTimedViewBean.endTime!!, "HH:mm")) {
            // Example: start "22:00" and end "06:00" makes biggerThan true, so the marker shows
            // and the end row reads the next-day label followed by "06:00".
            mEndAddOneDayView.visibility = View.VISIBLE
        } else {
            mEndAddOneDayView.visibility = View.INVISIBLE
        }
        // Refreshes the row texts after each wheel move, so the rows always show the bean's
        // current times.
        setDeviceItemViewValue()
    }

    /**
     * 更新各个DeviceItemView控件的值
     */
    private fun setDeviceItemViewValue() {

        // Called after every emission and every wheel move, so the rows always reflect the bean.
        // It also resets the repeat switch from isInfinite.
        mItemStartView.setDescText(mWifiTimedViewBean.startTime!!)

        if (DateUtils.biggerThan(mWifiTimedViewBean.startTime!!, "HH:mm", mWifiTimedViewBean.endTime!!, "HH:mm")) {
            // The end row gets the next-day string prefix by the same start-versus-end comparison
            // that drives the marker in onPickerViewSelect.
            mItemEndView.setDescText("${strRes(this, R.string.product_router_wifi_timed_off_ruler_plus_one_day2)} ${mWifiTimedViewBean.endTime!!}")
        } else {
            mItemEndView.setDescText(mWifiTimedViewBean.endTime!!)
        }

        mItemEffectiveDescView.text = DeviceHelper.getTimedEffectiveDayDesc(mWifiTimedViewBean.effectiveDay!!)
        // Sets the switch from the bean, so after a new emission the switch follows the data
        // rather than the last tap.
        mItemRepeatTimesView.setChecked(mWifiTimedViewBean.isInfinite)
    }

    /**
     * 收起时间滚轮选择器
     */
    private fun collapsePickerView() {
        // Each wheel is touched only if it is not already GONE. Calling this with both wheels
        // closed changes nothing, so every handler can call it freely.
        if (mStartWheelView.visibility != View.GONE) {
            mStartWheelView.visibility = View.GONE
            mItemStartView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        }

        if (mEndWheelView.visibility != View.GONE) {
            mEndWheelView.visibility = View.GONE
            mItemEndView.setDescTextColor(resources.getColor(R.color.app_txt_color_FF_FFFFFF))
        }
    }
}
