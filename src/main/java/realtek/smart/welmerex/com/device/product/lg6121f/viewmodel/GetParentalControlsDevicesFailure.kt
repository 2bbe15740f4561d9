/*
 * Failure callback for the device-list load: shows the load-failed message and posts the error
 * itself as a failure on the shared device LiveData.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Result

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class GetParentalControlsDevicesFailure(
    private val loading: LoadingDialog
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loading.showFail(strRes(R.string.product_router_loading_fail))
        ParentalControlsViewModel.apiDeviceLiveData.value = Result.failure(it)
    }
}
