/*
 * Lets the user choose which devices a parental-control rule applies to, and shares its inputs and
 * output with other screens through ParentalControlsViewModel's companion live data. initData
 * starts a device fetch. On success, fillData shows an online header, the online devices, an
 * offline header and the offline devices, pre-checking any device whose MAC matches one in
 * ruleDeviceRequestLiveData. On failure the screen closes after a delay. Item taps toggle a
 * device, up to eight at once. The title-bar right button runs saveData, which asks for
 * confirmation when a checked device belongs to another rule, then publishes the checked devices
 * to ruleDeviceResponseLiveData and finishes.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import kotlin.Pair
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.itemClicks
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.BaseParentalControlsProvider
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDeviceItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.model.ParentalControlsRuleDeviceSectionItemBean
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ParentalControlsRuleDeviceActivity : BaseMifonActivity() {

    private val mViewModel by lazy { ParentalControlsViewModel() }

    private val mAdapter by lazy {
        // Only the first tap in each 500 ms window gets through, and only its position (the pair's
        // second value) is used. The error handler does nothing, and the subscription is tied to
        // mCompositeDisposable.
        ParentalControlsRuleDeviceAdapter(arrayListOf()).also { adapter ->
            adapter.itemClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ onItemViewEvents(it.second) }, {})
                .addTo(mCompositeDisposable)
        }
    }

    /**
     * 当前规则ID，取不到时为空字符串
     */
    private val mCurrentRuleId by lazy {
        // Being lazy, this is read once at first use in saveData, so later changes to ruleLiveData
        // are not seen.
        ParentalControlsViewModel.ruleLiveData.value?.rule?.id ?: ""
    }

    /**
     * 所有已存在规则中的设备<规则ID，规则Device>，可能为空
     */
    private val mAllExistRuleDevices by lazy {
        val deviceList = arrayListOf<Pair<String?, ParentalControlsResponse.Device>>()
        // Flattens every rule's devices into (rule id, device) pairs, and rules with null devices
        // add none. For example, rules A{d1,d2} and B{d3} give (A,d1),(A,d2),(B,d3).
        val apiDeviceList =
            ParentalControlsViewModel.mainLiveData.value?.getOrNull()?.rules ?: arrayListOf()
        for (rule in apiDeviceList) {
            rule.devices?.let { devices ->
                for (device in devices) {
                    deviceList.add(Pair(rule.id, device))
                }
            }
        }
        deviceList
    }

    override fun getContentLayoutId(): Int =
        R.layout.lg6121f_parental_controls_rule_device_activity

    override fun initWidgets() {
        super.initWidgets()

        findViewById<RecyclerView>(R.id.recycler_view_rule_device).run {
            layoutManager = LinearLayoutManager(this@ParentalControlsRuleDeviceActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        super.initData()

        // The result arrives through the shared apiDeviceLiveData rather than a return value,
        // observed with this activity as lifecycle owner.
        mViewModel.getParentalControlsDevices(mCompositeDisposable)
        ParentalControlsViewModel.apiDeviceLiveData.observe(this) {
            if (it.isSuccess) {
                fillData(it.getOrThrow())
            } else {
                finishDelayed()
            }
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)

        saveData()
    }

    private fun onItemViewEvents(position: Int) {
        val model = mAdapter.data[position]
        // Section header rows ignore taps.
        if (model !is ParentalControlsRuleDeviceItemBean) return

        // Unchecking is always allowed, but a new check is refused at the cap. With 8 checked,
        // tapping an unchecked row only shows the warning.
        if (!model.isChecked && mAdapter.getCheckedCount() >= 8) {
            ToastUtils.toastWarning(
                strRes(
                    this,
                    R.string.product_router_parent_control_rule_apply_device_max_count,
                    8
                )
            )
            return
        }

        // The bean is changed in place, so the adapter's getCheckedCount and getCheckedDevices see
        // the new state, and only this row is redrawn.
        model.isChecked = !model.isChecked
        mAdapter.notifyItemChanged(position)
    }

    private fun fillData(apiResponse: ParentalControlsDeviceResponse) {
        val devices = apiResponse.devices ?: arrayListOf()
        val shareDevices = ParentalControlsViewModel.ruleDeviceRequestLiveData.value
            ?: arrayListOf()
        val onlineDevices = arrayListOf<ParentalControlsRuleDeviceItemBean>()
        val offlineDevices = arrayListOf<ParentalControlsRuleDeviceItemBean>()
        for (device in devices) {
            // A fetched device is checked if its MAC matches any previously selected device. The
            // match also copies that device's traceId onto the fetched device, so it is carried
            // into the saved selection.
            var isChecked = false
            for (checkedDevice in shareDevices) {
                if (MacAddressUtils.macCompare(device.mac, checkedDevice.mac)) {
                    device.traceId = checkedDevice.traceId
                    isChecked = true
                    break
                }
            }
            if (DeviceHelper.isOnline(device.netState)) {
                onlineDevices.add(
                    ParentalControlsRuleDeviceItemBean(
                        isChecked,
                        device
                    )
                )
            } else {
                offlineDevices.add(
                    ParentalControlsRuleDeviceItemBean(
                        isChecked,
                        device
                    )
                )
            }
        }

        // Both headers are always added, even when a section is empty, each formatted with its
        // section's count. For example, 3 online and 0 offline devices give header(3), three rows,
        // then header(0).
        val dataList = arrayListOf<BaseParentalControlsProvider>()
        dataList.add(
            ParentalControlsRuleDeviceSectionItemBean(
                strRes(
                    this,
                    R.string.product_router_devices_online_section,
                    onlineDevices.size
                )
            )
        )
        dataList.addAll(onlineDevices)
        dataList.add(
            ParentalControlsRuleDeviceSectionItemBean(strRes(this,
                R.string.product_router_devices_offline_section,
                offlineDevices.size
            ))
        )
        dataList.addAll(offlineDevices)
        mAdapter.setList(dataList)
    }

    private fun saveData() {
        val checkedDevices = mAdapter.getCheckedDevices()
        var needToConfirmRuleCover = false
        // Stops at the first checked device whose MAC appears in a rule other than the current
        // one. Any such match requires confirmation.
        kotlin.run outerRun@{
            for (device in checkedDevices) {
                for (existRuleDevice in mAllExistRuleDevices) {
                    // A device counts only when the rule holding it has an id different from
                    // mCurrentRuleId, so devices already in the current rule pass without
                    // confirmation.
                    if (MacAddressUtils.macCompare(
                            device.mac,
                            existRuleDevice.second.mac
                        ) && mCurrentRuleId != existRuleDevice.first
                    ) {
                        // 不同的规则ID表示设备已属于其它规则
                        needToConfirmRuleCover = true
                        return@outerRun
                    }
                }
            }
        }

        // Runs directly, or only from the dialog's confirm button. Declining therefore publishes
        // nothing and leaves the screen open. An empty checked list is published as is.
        val action = {
            ParentalControlsViewModel.ruleDeviceResponseLiveData.value = checkedDevices
            finish()
        }

        if (needToConfirmRuleCover) {
            MFDialogUtils.showConfirmDialog(
                strRes(
                    this,
                    R.string.product_router_parent_control_rule_apply_device_rule_cover
                ),
                strRes(this, R.string.product_router_dlg_sure),
                strRes(this, R.string.product_router_dlg_cancel)
            ).cancelable(false).sureClick {
                action()
            }.show()
        } else {
            action()
        }
    }
}
