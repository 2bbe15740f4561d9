/*
 * Fetches and saves PPPoE settings through the product service, reporting to a caller-supplied
 * callback on the Android main thread. Each call fires onStart first, then either onSuccess with
 * the response's data or onError. The subscription joins the caller's CompositeDisposable, so
 * disposing it cancels pending requests.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData

class PppoeViewModel : AbstractProductViewModel() {

    /**
     * Uses default service parameters.
     */
    fun getPppoe(c: CompositeDisposable, callback: ProductServiceCallback<PppoeResponse>) {
        callback.onStart()
        ProductServiceManager.getService()
            .getPppoeInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null data field makes !! throw here, so onSuccess is not called with it.
                callback.onSuccess(it.data!!)
            }, {
                callback.onError(it)
            }).addTo(c)
    }

    /**
     * Sends the given request; a success yields QuickInstallData rather than the PPPoE response
     * type.
     */
    fun setPppoe(
        c: CompositeDisposable,
        request: PppoeRequest,
        callback: ProductServiceCallback<QuickInstallData>
    ) {
        callback.onStart()
        ProductServiceManager.getService()
            .setPppoeInfo(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onSuccess(it.data!!)
            }, {
                // Runs on the main thread because of the earlier observeOn.
                callback.onError(it)
            }).addTo(c)
    }


}
