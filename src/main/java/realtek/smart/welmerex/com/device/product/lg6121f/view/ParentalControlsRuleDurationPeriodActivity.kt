/*
 * Edits one parental-controls time period: a start-time picker, an end-time picker and an
 * effective-day row. The period arrives through
 * ParentalControlsViewModel.viewDurationRequestLiveData and is kept in mDuration. Each picker
 * confirmation writes its time back into mDuration and redraws every view through fillData.
 * Opening one picker collapses the other, and tapping the background or the effective-day row
 * collapses both. The title bar's right button checks the period and, if it passes, posts it to
 * viewDurationResponseLiveData and closes the screen.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationPeriodViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonDurationPickerView
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.ToastUtils

/**
 * Parental Controls 中使用的 时间段设置界面
 * 开始、结束时间选择，生效日 跳转
 */
class ParentalControlsRuleDurationPeriodActivity : BaseMifonActivity() {
    private lateinit var mContentView: ViewGroup
    private lateinit var mEndPickerView: MFCommonDurationPickerView
    private lateinit var mStartPickerView: MFCommonDurationPickerView
    private lateinit var mEffectiveDayView: MFCommonItemView
    /**
     * Set only when the request LiveData emits, so the picker callbacks and saveData throw if they
     * run before that first emission.
     */
    private lateinit var mDuration: ParentalControlsResponse.Duration

    override fun getContentLayoutId() = R.layout.lg6121f_parental_controls_rule_duration_period_activity

    override fun initWidgets() {
        super.initWidgets()
        mContentView = findViewById(R.id.ll_content)
        mEndPickerView = findViewById(R.id.picker_view_end)
        mStartPickerView = findViewById(R.id.picker_view_start)
        mEffectiveDayView = findViewById(R.id.item_view_layout_effective)
        viewEvents()
    }

    override fun initData() {
        super.initData()
        // The cast assumes the LiveData always holds a ParentalControlsRuleDurationPeriodViewBean;
        // any other value throws ClassCastException.
        ParentalControlsViewModel.viewDurationRequestLiveData.observe(this) {
            it as ParentalControlsRuleDurationPeriodViewBean
            mDuration = it.duration
            fillData()
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        collapsePickerView()
        saveData()
    }

    private fun viewEvents() {
        // throttleFirst keeps the first tap and drops any tap in the next 500 ms; errors are
        // swallowed, and the subscription is disposed with mCompositeDisposable.
        mContentView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
            }, {})
            .addTo(mCompositeDisposable)

        mEndPickerView.sectionViewLister = {
            mStartPickerView.collapsePickerView()
        }

        mEndPickerView.pickerViewListener = { h, m ->
            // 确定结束时间
            mDuration.endTime = "${h}:${m}"
            fillData()
        }

        mStartPickerView.sectionViewLister = {
            mEndPickerView.collapsePickerView()
        }

        mStartPickerView.pickerViewListener = { h, m ->
            // 确定开始时间
            mDuration.startTime = "${h}:${m}"
            fillData()
        }

        mEffectiveDayView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                collapsePickerView()
                // No extras are passed and no result is awaited, so mDuration changes only when
                // the request LiveData emits again.
                startActivity(
                    Intent(this, ParentalControlsRuleDurationEffectiveDayActivity::class.java)
                )
            }, {})
            .addTo(mCompositeDisposable)
    }

    private fun fillData() {
        mEndPickerView.setSectionDetail(mDuration.endTime.orEmpty())
        mEndPickerView.setPickerViewValue(mDuration.endTime.orEmpty())
        mStartPickerView.setSectionDetail(mDuration.startTime.orEmpty())
        mStartPickerView.setPickerViewValue(mDuration.startTime.orEmpty())
        val effectiveDay = DeviceHelper.getParentalControlsEffectiveDayDesc(mDuration.effectiveDay)
        mEffectiveDayView.setSubTitle(effectiveDay)
    }

    private fun saveData() {
        // Plain string comparison: "8:30" against "8:30" is rejected, but different spellings of
        // the same time are not caught here.
        if (mDuration.startTime == mDuration.endTime) {
            ToastUtils.toastWarning(strRes(R.string.product_router_wifi_timed_off_ruler_check_tips_time_same2))
            return
        }

        // Both times are force-unwrapped, so a null start or end time throws here. The toast says
        // the end precedes the beginning, so a period such as 22:00 to 07:00 that crosses midnight
        // is refused.
        if (DateUtils.biggerThan(mDuration.startTime!!, "HH:mm", mDuration.endTime!!, "HH:mm")) {
            ToastUtils.toastWarning(strRes(R.string.product_router_parent_control_rule_end_precedes_beginning))
            return
        }
        // Null, empty and blank values are refused, as is any value containing "NULL" in any
        // letter case; the force-unwrap only runs once null is ruled out.
        if (mDuration.effectiveDay.isNullOrEmpty() || mDuration.effectiveDay?.isBlank() == true || mDuration.effectiveDay!!.contains(
                "NULL",
                true
            )
        ) {
            ToastUtils.toastWarning(strRes(R.string.product_router_parent_control_rule_please_repeat_time))
            return
        }

        // Writes mDuration into the request bean itself, then posts that same object as the
        // response; if the request value is null, null is posted.
        val data = ParentalControlsViewModel.viewDurationRequestLiveData.value.apply {
            this?.duration = mDuration
        }
        ParentalControlsViewModel.viewDurationResponseLiveData.value = data
        finish()
    }

    private fun collapsePickerView() {
        mEndPickerView.collapsePickerView()
        mStartPickerView.collapsePickerView()
    }
}
