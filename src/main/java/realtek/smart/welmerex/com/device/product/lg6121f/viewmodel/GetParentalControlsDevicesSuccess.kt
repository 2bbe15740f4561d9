/*
 * Success callback for the device-list load: gives each returned device a trace id, then posts the
 * response data as a success on the device LiveData. A device whose MAC matches a device already
 * inside a rule on the main LiveData takes that device's trace id. When the main LiveData is
 * empty, holds a failure or has no rules, every device gets a new id, so the rules should be
 * loaded first.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import android.os.SystemClock

import kotlin.Result

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsDeviceResponse
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class GetParentalControlsDevicesSuccess(
    private val loading: LoadingDialog,
    private val viewModel: ParentalControlsViewModel
) : (QuickInstallResponse<ParentalControlsDeviceResponse>) -> Unit {
    override fun invoke(it: QuickInstallResponse<ParentalControlsDeviceResponse>) {
        loading.showSuccess(strRes(R.string.product_router_loading_success))
        val allConfiguredDevices = mutableListOf<ParentalControlsResponse.Device>()
        ParentalControlsViewModel.mainLiveData.value?.getOrNull()?.rules.orEmpty().forEach { rule ->
            allConfiguredDevices.addAll(rule.devices.orEmpty())
        }
        // Throws if the response has no data; inside apply, this is the device response itself.
        it.data!!.apply {
            devices?.forEach { d ->
                // Keep the trace id of a device already configured in a rule, otherwise assign a new one
                var match = false
                run search@{
                    allConfiguredDevices.forEach { cd ->
                        if (MacAddressUtils.macCompare(d.mac, cd.mac)) {
                            match = true
                            d.traceId = cd.traceId
                            return@search
                        }
                    }
                }
                if (!match) {
                    // Pauses 5 ms before taking each new id, the same spacing the rule load uses
                    // when it assigns ids to rule entries.
                    SystemClock.sleep(5)
                    d.traceId = SequenceIdGenerator.getInstance().next8()
                }
            }
            ParentalControlsViewModel.apiDeviceLiveData.value = Result.success(this)
        }
    }
}
