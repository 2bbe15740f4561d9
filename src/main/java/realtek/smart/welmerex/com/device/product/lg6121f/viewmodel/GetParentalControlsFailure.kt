/*
 * Failure callback for the rules load: shows the load-failed message and posts the error as a
 * failure on the main LiveData.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Result

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class GetParentalControlsFailure(private val loading: LoadingDialog) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loading.showFail(strRes(R.string.product_router_loading_fail))
        ParentalControlsViewModel.mainLiveData.value = Result.failure(it)
    }
}
