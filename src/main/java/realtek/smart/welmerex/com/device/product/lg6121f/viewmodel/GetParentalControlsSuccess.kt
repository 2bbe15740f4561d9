/*
 * Success callback for the rules load: gives every device, duration and URL filter in each rule a
 * fresh trace id, then posts the response data as a success on the main LiveData. The device-list
 * callback reuses these device ids only when this data is posted before it runs.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import android.os.SystemClock

import kotlin.Result

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class GetParentalControlsSuccess(
    private val loading: LoadingDialog
) : (QuickInstallResponse<ParentalControlsResponse>) -> Unit {
    override fun invoke(it: QuickInstallResponse<ParentalControlsResponse>) {
        loading.showSuccess(strRes(R.string.product_router_loading_success))
        it.data!!.apply {
            rules?.forEach { r ->
                r.devices?.forEach { d ->
                    SystemClock.sleep(5)
                    d.traceId = SequenceIdGenerator.getInstance().next8()
                }
                r.durations?.forEach { d ->
                    SystemClock.sleep(5)
                    d.traceId = SequenceIdGenerator.getInstance().next8()
                }
                r.urlFilters?.forEach { f ->
                    SystemClock.sleep(5)
                    f.traceId = SequenceIdGenerator.getInstance().next8()
                }
            }
            ParentalControlsViewModel.mainLiveData.value = Result.success(this)
        }
    }
}
