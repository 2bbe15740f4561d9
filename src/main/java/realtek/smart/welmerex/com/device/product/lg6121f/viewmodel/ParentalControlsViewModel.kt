/*
 * Drives the parental control screens through the product service. Every request shows a loading
 * indicator, moves the reply to the main thread and hands it, with that indicator, to a success or
 * failure handler object. Each subscription joins the caller's CompositeDisposable, so disposing
 * that cancels the call. Switching and deleting reuse the rules already held in mainLiveData and
 * do nothing until a successful load has put them there. Editing works on copies: applyRule clones
 * a loaded rule, the screens change the clone, and setParentalControlsDevices sends only its
 * differences from the original.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.Result
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DateUtils
import realtek.smart.welmerex.com.core.util.RegexUtils
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsEditRequest
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationPeriodMode
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationPeriodViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDurationViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleUrlFilterViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleViewBean
import realtek.smart.welmerex.com.widget.util.LoadingUtils

/**
 * Parental controls of the LG6121F: the rule list, its switch, rule edits and deletes. The parental
 * control screens each make their own instance, so what they share lives on the companion: the
 * router's answers and what one screen hands the next. A release function gives a screen fresh
 * holders, so a value left from an earlier visit is not delivered to its new observers.
 */
class ParentalControlsViewModel : AbstractProductViewModel() {

    /**
     * The holders are vars with private setters, so only the release functions below replace them.
     * An observer stays attached to the holder it subscribed to, so after a release it hears
     * nothing more until it re-reads the property.
     */
    companion object {
        /**
         * The load result is kept wrapped in Result, so a failed load is stored as a failure that
         * getOrNull turns into null.
         */
        var mainLiveData = MutableLiveData<Result<ParentalControlsResponse>>()
            private set
        var apiDeviceLiveData = MutableLiveData<Result<ParentalControlsDeviceResponse>>()
            private set
        var ruleLiveData = MutableLiveData<ParentalControlsRuleViewBean>()
            private set
        var ruleDeviceRequestLiveData = MutableLiveData<List<ParentalControlsResponse.Device>>()
            private set
        var ruleDeviceResponseLiveData = MutableLiveData<List<ParentalControlsDeviceResponse.Device>>()
            private set
        var ruleDurationRequestLiveData = MutableLiveData<ParentalControlsRuleDurationViewBean>()
            private set
        var ruleDurationResponseLiveData = MutableLiveData<ParentalControlsRuleDurationViewBean>()
            private set
        var ruleUrlFilterRequestLiveData = MutableLiveData<ParentalControlsRuleUrlFilterViewBean>()
            private set
        var ruleUrlFilterResponseLiveData = MutableLiveData<ParentalControlsRuleUrlFilterViewBean>()
            private set
        var viewDurationRequestLiveData = MutableLiveData<ParentalControlsRuleDurationPeriodViewBean>()
            private set
        var viewDurationResponseLiveData = MutableLiveData<ParentalControlsRuleDurationPeriodViewBean>()
            private set

        /**
         * Resets every holder, the paired ones by delegating to the four narrower release
         * functions, so a new pair needs its release call added here too.
         */
        fun releaseLiveData() {
            mainLiveData = MutableLiveData()
            apiDeviceLiveData = MutableLiveData()
            ruleLiveData = MutableLiveData()
            releaseRuleDeviceLiveData()
            releaseRuleDurationLiveData()
            releaseRuleUrlFilterLiveData()
            releaseRuleDurationViewLiveData()
        }

        /**
         * Replaces only the device pair, leaving the loaded rules and the other pairs in place.
         */
        fun releaseRuleDeviceLiveData() {
            ruleDeviceRequestLiveData = MutableLiveData()
            ruleDeviceResponseLiveData = MutableLiveData()
        }

        fun releaseRuleDurationLiveData() {
            ruleDurationRequestLiveData = MutableLiveData()
            ruleDurationResponseLiveData = MutableLiveData()
        }

        fun releaseRuleUrlFilterLiveData() {
            ruleUrlFilterRequestLiveData = MutableLiveData()
            ruleUrlFilterResponseLiveData = MutableLiveData()
        }

        fun releaseRuleDurationViewLiveData() {
            viewDurationRequestLiveData = MutableLiveData()
            viewDurationResponseLiveData = MutableLiveData()
        }
    }

    /**
     * Loads the rule list with default parameters; both handlers receive the indicator shown here.
     */
    fun getParentalControls(c: CompositeDisposable) {
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading))
        ProductServiceManager.getService()
            .getParentalControls(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetParentalControlsSuccess(loading), GetParentalControlsFailure(loading))
            .addTo(c)
    }

    /**
     * Turns the feature off when it is on and on otherwise; nothing is sent before the rules are
     * loaded.
     */
    fun switchParentalControls(c: CompositeDisposable) {
        // No value yet, or a failed load, gives null and ends the call before any indicator
        // appears.
        val data = mainLiveData.value?.getOrNull() ?: return
        // The current state comes from the cached rules rather than a fresh fetch, so the toggle
        // is relative to the last load; the success handler receives both the data and the sent
        // value.
        val enable = if (data.isEnable) "0" else "1"
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        ProductServiceManager.getService()
            .switchParentalControls(enable, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SwitchParentalControlsSuccess(loading, data, enable), SwitchParentalControlsFailure(loading))
            .addTo(c)
    }

    fun deleteParentalControls(c: CompositeDisposable, id: String, ruleName: String) {
        // Same early return as the switch; the failure handler is also given the loaded rules,
        // along with the indicator.
        val data = mainLiveData.value?.getOrNull() ?: return
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_deleting))
        ProductServiceManager.getService()
            .deleteParentalControls(id, ruleName, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteParentalControlsSuccess(loading, data, id, ruleName), DeleteParentalControlsFailure(loading, data))
            .addTo(c)
    }

    /**
     * Loads the router's device list; the success handler is given this view model as well as the
     * indicator.
     */
    fun getParentalControlsDevices(c: CompositeDisposable) {
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading))
        ProductServiceManager.getService()
            .getParentalControlsDevices(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetParentalControlsDevicesSuccess(loading, this), GetParentalControlsDevicesFailure(loading))
            .addTo(c)
    }

    /**
     * Sends the rule as edited: the rule's own fields, and for its devices, periods and websites
     * only what changed against the rule as it was, each entry with its action ("1" add, "0"
     * change, "2" delete). Entries are matched by trace id.
     */
    fun setParentalControlsDevices(
        c: CompositeDisposable,
        backup: ParentalControlsResponse.RuleTemplate,
        rule: ParentalControlsResponse.RuleTemplate,
        success: () -> Unit
    ) {
        // backup must be an independent copy, such as the one applyRule makes. If backup and rule
        // shared entry objects, each entry would be compared with itself and edits would not be
        // sent.
        val request = ParentalControlsEditRequest(
            rule.id, rule.name, rule.durationEnable, rule.urlFilterEnable, rule.urlFilterPolicy,
            changes(backup.devices, rule.devices, { it.traceId }, { it.id }) { d, action, id ->
                ParentalControlsEditRequest.Device(d.traceId, action, id, d.mac, d.name)
            },
            changes(backup.durations, rule.durations, { it.traceId }, { it.id }) { d, action, id ->
                ParentalControlsEditRequest.Duration(d.traceId, action, id, d.startTime, d.endTime, d.effectiveDay)
            },
            changes(backup.urlFilters, rule.urlFilters, { it.traceId }, { it.id }) { f, action, id ->
                ParentalControlsEditRequest.UrlFilter(f.traceId, action, id, f.url)
            }
        )
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_saving))
        ProductServiceManager.getService()
            .setParentalControls(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SetParentalControlsDevicesSuccess(loading, success), SetParentalControlsDevicesFailure(loading))
            .addTo(c)
    }

    /**
     * Builds the change list for one kind of entry, matching entries by trace id and building each
     * output through item with an action and an id. Example: before holds A (trace t1, id 5) and B
     * (t2, id 6); after holds A' (t1, url edited) and C (t3). The result is A' with "0" and id 5,
     * then C with "1" and an empty id, then B with "2" and id 6. Adds and changes follow the after
     * order, deletions come last in before order, and an unchanged entry yields nothing.
     */
    private fun <T, R> changes(
        before: List<T>?, after: List<T>?, trace: (T) -> String?, id: (T) -> String,
        item: (T, String, String) -> R
    ): MutableList<R> {
        // Null lists count as empty, so a null before turns every entry into an add, and a null
        // after turns every old entry into a delete.
        val old = before.orEmpty()
        val now = after.orEmpty()
        val list = mutableListOf<R>()
        now.forEach { n ->
            val o = old.firstOrNull { trace(it) != null && trace(it) == trace(n) }
            when {
                o == null -> list.add(item(n, "1", ""))
                // compared without action and id, which a newly picked device does not carry
                item(o, "", "") != item(n, "", "") -> list.add(item(n, "0", id(o)))
            }
        }
        old.filter { o -> now.none { trace(it) != null && trace(it) == trace(o) } }
            .forEach { list.add(item(it, "2", id(it))) }
        return list
    }

    /**
     * A new, empty rule: no devices, periods or websites, with the period and website filters off.
     */
    fun getRuleViewBean() = ParentalControlsResponse.RuleTemplate(durationEnable = "0", urlFilterEnable = "0", urlFilterPolicy = "0")

    /**
     * Copies the rule into the working copy, lists and entries included, so that edits to the copy
     * leave the rule as it was.
     */
    fun applyRule(viewBean: ParentalControlsResponse.RuleTemplate, rule: ParentalControlsResponse.RuleTemplate) {
        viewBean.id = rule.id
        viewBean.name = rule.name
        viewBean.durationEnable = rule.durationEnable
        viewBean.urlFilterEnable = rule.urlFilterEnable
        viewBean.urlFilterPolicy = rule.urlFilterPolicy
        // A null list stays null in the copy rather than becoming empty; changes treats both
        // alike.
        viewBean.devices = rule.devices?.mapTo(mutableListOf()) { it.copy() }
        viewBean.durations = rule.durations?.mapTo(mutableListOf()) { it.copy() }
        viewBean.urlFilters = rule.urlFilters?.mapTo(mutableListOf()) { it.copy() }
    }

    /**
     * Copies only the trace id, MAC and name of the picked device, leaving the entry's id as it
     * was. Because changes matches by trace id, giving an existing entry another device's trace id
     * turns the old entry into a delete and this one into an add.
     */
    fun applyDevice(device: ParentalControlsResponse.Device, apiDevice: ParentalControlsDeviceResponse.Device) {
        device.traceId = apiDevice.traceId
        device.mac = apiDevice.mac
        device.name = apiDevice.name
    }

    /**
     * A new period: from now to thirty minutes later, no day chosen yet.
     */
    fun getDurationViewBean(): ParentalControlsRuleDurationPeriodViewBean {
        // Only hours and minutes are kept, so the end can wrap past midnight: at 23:45 the period
        // runs to 00:15.
        val time = DateUtils.getLocalTimeInMillis()
        val duration = ParentalControlsResponse.Duration(
            traceId = SequenceIdGenerator.getInstance().next8(),
            startTime = DateUtils.formatDate(time, "HH:mm"),
            endTime = DateUtils.formatDate(time + 30 * 60 * 1000, "HH:mm"),
            effectiveDay = ""
        )
        return ParentalControlsRuleDurationPeriodViewBean(ParentalControlsRuleDurationPeriodMode.CREATE, duration)
    }

    /**
     * The whole string must match Android's WEB_URL pattern, so surrounding spaces make it fail.
     */
    fun checkUrl(url: String) = Patterns.WEB_URL.matcher(url).matches()

    fun checkIp(ip: String) = RegexUtils.isIpAddress(ip)
}
