/*
 * Failure callback for the switch request: an ApiException shows its server message, or the code
 * when the message is null, and other errors show the set-up-failed text. A null dialog shows
 * nothing, and the cached data is left as it was.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class SwitchParentalControlsFailure(
    private val loading: LoadingDialog?
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        if (it is ApiException) {
            loading?.showFail(it.exceptionBean?.msg ?: "${it.exceptionBean?.code}")
        } else {
            loading?.showFail(strRes(R.string.product_router_loading_set_up_fail))
        }
    }
}
