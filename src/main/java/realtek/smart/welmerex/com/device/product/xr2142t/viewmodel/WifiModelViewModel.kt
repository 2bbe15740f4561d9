/*
 * Wraps the product service's Wi-Fi mode read and write requests for the UI. Each method calls
 * onStart, sends the request, moves the result onto the Android main thread and reports success or
 * error to the callback. The subscription is added to the caller's CompositeDisposable, so the
 * caller controls when it is cancelled.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WifiModeResponse

class WifiModelViewModel : AbstractProductViewModel() {

    fun getWifiMode(
        c: CompositeDisposable, ssidIndex: String = "1",
        callback: ProductServiceCallback<WifiModeResponse>
    ) {
        // onStart runs synchronously on the calling thread before the request is subscribed.
        callback.onStart()
        ProductServiceManager.getService()
            .getWifiModeInfo(ssidIndex, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A response whose data is null makes this throw instead of calling onSuccess.
                callback.onSuccess(it.data!!)
            }, {
                callback.onError(it)
            }).addTo(c)
    }

    /**
     * ssidIndex defaults to "1", the same as in getWifiMode. The request object is passed to the
     * service unchanged.
     */
    fun setWifiMode(
        c: CompositeDisposable, ssidIndex: String = "1",
        request: WifiModeResponse,
        callback: ProductServiceCallback<QuickInstallData>
    ) {
        callback.onStart()
        ProductServiceManager.getService()
            .setWifiModeInfo(ssidIndex, request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Requires non-null data here too, the same as in getWifiMode.
                callback.onSuccess(it.data!!)
            }, {
                callback.onError(it)
            }).addTo(c)
    }
}
