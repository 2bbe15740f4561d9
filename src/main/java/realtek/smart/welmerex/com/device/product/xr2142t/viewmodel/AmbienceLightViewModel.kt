/*
 * Fetches and saves the router's ambience light settings through the product service and maps an
 * LED color string to a color resource for the cover background. Both network calls show a top
 * loading tip, handle results on the main thread and turn it into a success or failure message.
 * They pass a Result to the caller's callback. Each subscription is added to the caller's
 * CompositeDisposable, so the caller decides when pending work is cancelled. Reading settings
 * needs the main router's WAN IP, while saving them does not.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AmbienceLightInfo
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class AmbienceLightViewModel : ViewModel() {
    companion object {
        /**
         * Lives in the companion, so every instance and any other code sees the same object; no
         * method in this class reads or writes it.
         */
        var ambienceLight = AmbienceLightInfo()
    }

    /**
     * Read on each access, so a WAN IP that arrives after the view model is built is still used.
     * If the main router has no WAN IP yet, the get call reports a failure.
     */
    private val ip get() = RouterRepository.get().getMainRouterInfo()?.wanIp

    fun getAmbienceLightInfo(c: CompositeDisposable, callback: (Result<AmbienceLightInfo>) -> Unit) {
        val loadingTipView = LoadingUtils.showTop(strRes(R.string.product_router_loading_querying))
        // The getter re-reads the repository on each access, so the value is captured once and the
        // null check and the request use the same IP.
        val wanIp = ip
        if (wanIp == null) {
            loadingTipView.showFail(strRes(R.string.product_router_loading_query_fail))
            // The tip is switched to failure before the callback runs, and the return means no
            // request is made.
            callback.invoke(Result.failure(IllegalStateException("Main router WAN IP is unavailable")))
            return
        }
        ProductServiceManager.getService().getAmbienceLightInfo(wanIp, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingTipView.showSuccess(strRes(R.string.product_router_loading_query_success))
                // The caller gets the response's data object, not the wrapper.
                callback.invoke(Result.success(it.data!!))
            }, {
                // A server-side ApiException shows its own message when present and falls back to
                // the generic query-failure text otherwise.
                if (it is ApiException) {
                    loadingTipView.showFail(it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_query_fail))
                } else {
                    loadingTipView.showFail(strRes(R.string.product_router_loading_query_fail))
                }
                // The original throwable is passed on unchanged, so callers can inspect its type.
                callback.invoke(Result.failure(it))
            }).addTo(c)
    }

    fun setAmbienceLightInfo(c: CompositeDisposable, bean: AmbienceLightInfo, callback: (Result<Boolean>) -> Unit) {
        val loadingTipView = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // Unlike the query, this call sends the given bean without needing the WAN IP.
        ProductServiceManager.getService().setAmbienceLightInfo(bean, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingTipView.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                // Success carries only true; the caller must keep its own copy of what was saved.
                callback.invoke(Result.success(true))
            }, {
                if (it is ApiException) {
                    loadingTipView.showFail(it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail))
                } else {
                    loadingTipView.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
                callback.invoke(Result.failure(it))
            }).addTo(c)
    }

    /**
     * Compares the string against each known color in turn. For example, Green's color string
     * gives R.color.app_color_FF_32FF00, while any other string, including an empty one, gives the
     * dark default.
     */
    fun getCoverBackgroundRes(ledColor: String) = when {
        ledColor == AmbienceLightColor.Green.color -> R.color.app_color_FF_32FF00
        ledColor == AmbienceLightColor.Yellow.color -> R.color.app_color_FF_A8E703
        ledColor == AmbienceLightColor.Purple.color -> R.color.app_color_FF_DA63F0
        ledColor == AmbienceLightColor.Blue.color -> R.color.app_color_FF_44A2F9
        else -> R.color.app_color_FF_1D1D20
    }
}
