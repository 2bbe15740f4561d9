/*
 * Edits a single parental-controls rule: the screen shows the rule's name, devices, duration
 * schedule and URL filter, lets each be changed, and saves the whole rule. The editable copy is
 * mViewBean, taken from the view model; whenever the shared rule LiveData emits a rule, its values
 * are applied onto that copy and the four rows are redrawn. Devices, durations and URL filters are
 * edited in separate activities. Before starting one, this screen puts the current values into a
 * shared request LiveData, and the matching response observer writes the results back into
 * mViewBean and redraws. Saving checks the rule, hands the backup and the edited rule to the view
 * model, then posts RxBus events and closes.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import kotlin.Pair

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleFinishEVent
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleRefreshEVent
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleUrlFilterViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.device.widget.DeviceItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ParentalControlsRuleActivity : BaseMifonActivity() {
    /**
     * The rule being edited. Every dialog result and response observer writes into it, fillData
     * reads it, and saveData sends it.
     */
    val mViewBean: ParentalControlsResponse.RuleTemplate by lazy {
        mViewModel.getRuleViewBean()
    }
    private val mViewModel: ParentalControlsViewModel by lazy {
        ParentalControlsViewModel()
    }

    private lateinit var mRuleNameView: DeviceItemView
    private lateinit var mRuleDeviceView: DeviceItemView
    private lateinit var mRuleDurationView: DeviceItemView
    private lateinit var mRuleUrlFilterView: DeviceItemView

    /**
     * Id and name pairs for every rule in the main LiveData, read once on first access. A missing
     * id or name becomes an empty string. It is used only to reject duplicate rule names.
     */
    val mAllExistRuleName by lazy {
        val allRules = ParentalControlsViewModel.mainLiveData.value?.getOrNull()

        ArrayList<Pair<String, String>>().apply {
            allRules?.rules?.forEach {
                this.add(Pair(it.id ?: "", it.name ?: ""))
            }
        }
    }

    /**
     * Holds the rule from ruleLiveData at first access, or an empty template when there is none.
     * Only saveData reads it, so it is taken at save time. It goes to the view model next to the
     * edited mViewBean.
     */
    private val mRuleBackup by lazy {
        ParentalControlsViewModel.ruleLiveData.value?.rule
            ?: ParentalControlsResponse.RuleTemplate()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_parental_controls_rule_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mRuleNameView = findViewById(R.id.item_view_rule_name)
        mRuleDeviceView = findViewById(R.id.item_view_rule_device)
        mRuleDurationView = findViewById(R.id.item_view_rule_duration)
        mRuleUrlFilterView = findViewById(R.id.item_view_rule_url_filter)

        // Must run after all four lateinit views are assigned, because the click subscriptions use
        // them.
        viewEvents()
    }

    override fun initData() {
        super.initData()

        // These run before the observers below are attached. LiveData hands its current value to
        // each new observer, so whatever these shared holders still contain at that point would be
        // applied to this rule at once.
        ParentalControlsViewModel.releaseRuleDeviceLiveData()
        ParentalControlsViewModel.releaseRuleDurationLiveData()
        ParentalControlsViewModel.releaseRuleUrlFilterLiveData()

        // A null rule is skipped. Otherwise applyRule fills mViewBean from it, and the rows are
        // redrawn.
        ParentalControlsViewModel.ruleLiveData.observe(this, {
            val ruleBackup = it.rule
            if (ruleBackup == null) {
                return@observe
            }

            mViewModel.applyRule(mViewBean, ruleBackup)
            fillData()
        })

        ParentalControlsViewModel.ruleDeviceResponseLiveData.observe(this, {
            updateDeviceData(it)
        })

        ParentalControlsViewModel.ruleDurationResponseLiveData.observe(this, {
            updateDurationData(it)
        })

        ParentalControlsViewModel.ruleUrlFilterResponseLiveData.observe(this, {
            updateUrlFilterData(it)
        })
    }

    /**
     * The title bar's right view acts as the save button.
     */
    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)

        saveData()
    }

    // Click errors are ignored; repeated clicks within 500 ms are dropped
    private fun viewEvents() {
        mRuleNameView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // The name dialog refuses empty input and cuts input at 10 characters. Confirming
                // updates both the row text and mViewBean.name.
                MFDialogUtils.showBottomInputDialog(
                    strRes(R.string.product_router_parent_control_rule_name),
                    strRes(R.string.product_router_dlg_sure),
                    strRes(R.string.product_router_dlg_cancel),
                    mRuleNameView.getDescText(),
                    strRes(
                        R.string.product_router_parent_control_rule_content_max_length,
                        10
                    )
                ).setInputContentCanEmpty(false)
                .setInputFilter(arrayOf(InputFilter.LengthFilter(10)))
                .sureClick {
                    mRuleNameView.setDescText(it)
                    mViewBean.name = it
                }.textChanges { inputContent, mfInputDialog ->
                    val existRuleName = mAllExistRuleName.any {
                        it.first != mViewBean.id && it.second == inputContent
                    }

                    if (!existRuleName) {
                        mfInputDialog.applyBottomTips("", resources.getColor(R.color.app_color_FF_FF4700))
                        return@textChanges
                    }

                    mfInputDialog.applyBottomTips(strRes(R.string.product_router_parent_control_rule_name_not_same), resources.getColor(R.color.app_color_FF_FF4700))
                    mfInputDialog.setSureViewEnable(false)
                }.show()
            }
            , {}).addTo(mCompositeDisposable)

        mRuleDeviceView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // A new list holding the same Device objects goes to the device screen. That
                // screen reports back through ruleDeviceResponseLiveData.
                val devices = ArrayList<ParentalControlsResponse.Device>()
                mViewBean.devices?.forEach {
                    devices.add(it)
                }

                ParentalControlsViewModel.ruleDeviceRequestLiveData.value = devices

                startActivity(
                    Intent(
                        this,
                        ParentalControlsRuleDeviceActivity::class.java
                    )
                )
            }
            , {}).addTo(mCompositeDisposable)

        mRuleDurationView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // A null duration list becomes an empty list. A non-null list is passed as the
                // same instance mViewBean holds.
                val durations = ParentalControlsRuleDurationViewBean(
                    mViewBean.isDurationEnable,
                    mViewBean.durations ?: ArrayList()
                )
                ParentalControlsViewModel.releaseRuleDurationViewLiveData()
                ParentalControlsViewModel.ruleDurationRequestLiveData.value = durations

                startActivity(
                    Intent(
                        this,
                        ParentalControlsRuleDurationActivity::class.java
                    )
                )
            }
            , {}).addTo(mCompositeDisposable)

        mRuleUrlFilterView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // Packs the enable flag, the white-list policy flag and the filter list, with an
                // empty list when null. The result comes back through
                // ruleUrlFilterResponseLiveData.
                val urlFilters = ParentalControlsRuleUrlFilterViewBean(
                    mViewBean.isUrlFilterEnable,
                    mViewBean.isWhiteUrlFilterPolicy,
                    mViewBean.urlFilters ?: ArrayList()
                )
                ParentalControlsViewModel.ruleUrlFilterRequestLiveData.value = urlFilters

                startActivity(
                    Intent(
                        this,
                        ParentalControlsRuleUrlFilterActivity::class.java
                    )
                )
            }
            , {}).addTo(mCompositeDisposable)
    }

    /**
     * Builds the row texts from mViewBean. The device row shows "no settings" for a null or empty
     * list; otherwise it fills the count into a placeholder, for example 3 for three devices. The
     * URL-filter row shows the white or black policy only while filtering is enabled.
     */
    private fun fillData() {
        val devices = mViewBean.devices
        val desc1 = if (devices.isNullOrEmpty()) {
            strRes(R.string.product_router_parent_control_rule_no_settings)
        } else {
            strRes(R.string.product_router_parent_control_rule_selected_placeholder, devices.size)
        }

        val desc2 = if (mViewBean.isDurationEnable) {
            strRes(R.string.product_router_parent_control_rule_open)
        } else {
            strRes(R.string.product_router_parent_control_rule_close)
        }

        val desc3 = if (mViewBean.isUrlFilterEnable) {
            if (mViewBean.isWhiteUrlFilterPolicy) {
                strRes(R.string.product_router_parent_control_rule_flag_white_url_filter)
            } else {
                strRes(R.string.product_router_parent_control_rule_flag_black_url_filter)
            }
        } else {
            strRes(R.string.product_router_parent_control_rule_no_settings)
        }

        mRuleNameView.setDescText(mViewBean.name ?: "")
        mRuleDeviceView.setDescText(desc1)
        mRuleDurationView.setDescText(desc2)
        mRuleUrlFilterView.setDescText(desc3)
    }

    /**
     * Rebuilds the device list in place. Each response device is converted into a new rule Device
     * through applyDevice, so an empty response leaves an empty, non-null list.
     */
    private fun updateDeviceData(response: List<ParentalControlsDeviceResponse.Device>) {
        if (mViewBean.devices == null) {
            mViewBean.devices = ArrayList()
        }
        val devices = mViewBean.devices!!

        devices.clear()
        response.forEach {
            val device = ParentalControlsResponse.Device()
            mViewModel.applyDevice(device, it)
            devices.add(device)
        }

        mViewBean.devices = devices

        fillData()
    }

    /**
     * Replaces the duration entries with the response's entries and takes its enable flag, then
     * redraws the rows.
     */
    private fun updateDurationData(response: ParentalControlsRuleDurationViewBean) {
        if (mViewBean.durations == null) {
            mViewBean.durations = ArrayList()
        }
        val durations = mViewBean.durations!!

        durations.clear()
        durations.addAll(response.durations)

        mViewBean.isDurationEnable = response.enable
        mViewBean.durations = durations

        fillData()
    }

    /**
     * Takes the filter entries and both flags from the response. The last assignment leaves
     * mViewBean holding the response's own list instance.
     */
    private fun updateUrlFilterData(response: ParentalControlsRuleUrlFilterViewBean) {
        if (mViewBean.urlFilters == null) {
            mViewBean.urlFilters = ArrayList()
        }

        val urlFilters = mViewBean.urlFilters!!

        urlFilters.clear()
        urlFilters.addAll(response.urlFilters)

        mViewBean.isUrlFilterEnable = response.urlFilterEnable
        mViewBean.isWhiteUrlFilterPolicy = response.whiteUrlFilterPolicy
        mViewBean.urlFilters = response.urlFilters

        fillData()
    }

    private fun saveData() {
        // A rule needs two things: a non-empty name with at least one device, and at least one of
        // duration or URL filtering enabled. Each way of failing shows its own warning. For
        // example, a named rule with two devices but both switches off gets the content warning.
        // Only when both hold is the rule sent.
        val deviceAndNameValidity = !TextUtils.isEmpty(mViewBean.name) && !mViewBean.devices.isNullOrEmpty()
        val durationOrFilterValidity = mViewBean.isDurationEnable || mViewBean.isUrlFilterEnable

        if (!deviceAndNameValidity && !durationOrFilterValidity) {
            ToastUtils.toastWarning(strRes(R.string.product_router_parent_control_rule_check_rule_settings))
            return
        }

        if (!deviceAndNameValidity && durationOrFilterValidity) {
            ToastUtils.toastWarning(strRes(R.string.product_router_parent_control_rule_check_rule_info_settings))
            return
        }

        if (deviceAndNameValidity && !durationOrFilterValidity) {
            ToastUtils.toastWarning(strRes(R.string.product_router_parent_control_rule_check_rule_content_settings))
            return
        }

        // The callback runs only after the view model finishes the request. It posts the finish
        // event, then the refresh event, and then closes this screen.
        mViewModel.setParentalControlsDevices(
            mCompositeDisposable,
            mRuleBackup,
            mViewBean
        ) {
            RxBus.get().post(ParentalControlsRuleFinishEVent())
            RxBus.get().post(ParentalControlsRuleRefreshEVent())

            finish()
        }
    }
}
