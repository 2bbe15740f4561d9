/*
 * Failure callback for saving devices: an ApiException shows its server message, or its code when
 * the message is null, and any other error shows the save-failed text. A null dialog shows
 * nothing, and no LiveData changes.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class SetParentalControlsDevicesFailure(
    private val loading: LoadingDialog?
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if (it is ApiException) {
            loading?.showFail(it.exceptionBean?.msg ?: "${it.exceptionBean?.code}")
        } else {
            loading?.showFail(strRes(R.string.product_router_loading_save_fail))
        }
    }
}
