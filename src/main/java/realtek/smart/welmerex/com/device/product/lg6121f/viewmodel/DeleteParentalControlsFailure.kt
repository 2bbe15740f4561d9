/*
 * Failure callback for a rule delete: shows the delete-failed message and leaves the displayed
 * rules as they were.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Result

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class DeleteParentalControlsFailure(
    private val loading: LoadingDialog,
    private val data: ParentalControlsResponse
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loading.showFail(strRes(R.string.product_router_loading_delete_fail))
        // Republishes the untouched data as a success, not a failure, so observers keep showing
        // the current rule list.
        ParentalControlsViewModel.mainLiveData.value = Result.success(data)
    }
}
