/*
 * Success callback for the switch request: shows the set-up-success message, stores the requested
 * enable value in the cached response, and republishes that response on the main LiveData so
 * observers see the new state.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Result

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class SwitchParentalControlsSuccess(
    private val loading: LoadingDialog,
    private val data: ParentalControlsResponse,
    private val enable: String
) : (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(it: QuickInstallResponse<QuickInstallData>) {
        loading.showSuccess(R.string.product_router_loading_set_up_success)
        // Set only after the request succeeds, so a failed switch leaves the old value in place.
        data.enable = enable
        ParentalControlsViewModel.mainLiveData.value = Result.success(data)
    }
}
