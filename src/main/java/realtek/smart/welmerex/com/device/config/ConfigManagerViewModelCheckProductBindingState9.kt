/*
 * Error handler for the binding-state check: any Throwable switches the loading dialog to a fail
 * message taken from a string resource.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelCheckProductBindingState9(private val loading: LoadingDialog) : Function1<Throwable, Unit> {

    override fun invoke(p1: Throwable) {
        // The throwable is not shown, so every failure gets the same text.
        loading.showFail(strRes(R.string.product_router_loading_detect_fail))
    }

}
