/*
 * Success callback for saving devices: shows the save-success message by resource id, then runs
 * the action the caller passed in. Unlike the load and delete callbacks, it posts nothing to
 * LiveData itself.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Unit

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class SetParentalControlsDevicesSuccess(
    private val loading: LoadingDialog,
    private val success: () -> Unit
) : (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(it: QuickInstallResponse<QuickInstallData>) {
        loading.showSuccess(R.string.product_router_loading_save_success)
        success()
    }
}
