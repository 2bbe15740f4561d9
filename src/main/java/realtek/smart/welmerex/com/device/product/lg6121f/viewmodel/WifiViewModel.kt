/*
 * Loads and saves the router's Wi-Fi settings through the product service. Each call shows a top
 * loading dialog that switches to success or failure text, and reports the outcome through a
 * Boolean callback. Subscriptions are added to the caller's CompositeDisposable, so the caller
 * decides when they are disposed. copyWifi gives an editable copy that is separate from the loaded
 * response.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class WifiViewModel : AbstractProductViewModel() {
  fun getData(
    result: ((Boolean) -> Unit),
    wifi: ((WifiResponse) -> Unit),
    c: CompositeDisposable
  ) {
    val dialog = LoadingUtils.showTop(R.string.product_router_loading.strRes())
    val observable =
      ProductServiceManager.getService().getWifInfoList(
        ProductServiceParameter.default()
      ).observeOn(
        AndroidSchedulers.mainThread()
      ).map {
        // Runs on the main thread before the success branch. If data is null, the !! throws, and
        // the error branch shows the failure text and reports false.
        wifi.invoke(it.data!!)
      }.observeOn(
        AndroidSchedulers.mainThread()
      )
    val disposable = observable.subscribe({
      dialog.showSuccess(R.string.product_router_loading_success.strRes())
      result.invoke(true)
    }, {
      dialog.showFail(R.string.product_router_loading_fail.strRes())
      result.invoke(false)
    })
    disposable.addTo(c)
  }

  fun setData(wifi: WifiResponse, c: CompositeDisposable, result: ((Boolean) -> Unit)) {
    val dialog =
      LoadingUtils.showTop(R.string.product_router_loading_setting_up.strRes())

    ProductServiceManager.getService().setWifiInfoList(
      wifi,
      ProductServiceParameter.default()
    ).observeOn(
      AndroidSchedulers.mainThread()
    ).subscribe({
      dialog.showSuccess(R.string.product_router_loading_set_up_success.strRes())
      result.invoke(true)
    }, {
      // An ApiException shows the server's message, or its code when there is no message. Other
      // errors show the generic failure text.
      if (it is ApiException) {
        dialog.showFail(it.exceptionBean?.msg ?: "${it.exceptionBean?.code}")
      } else {
        dialog.showFail(R.string.product_router_loading_set_up_fail.strRes())
      }
      result.invoke(false)
    }).addTo(c)
  }

  /**
   * Builds a new response with the same double-band flag and a fresh list of each Wifi's copy(). A
   * null list becomes an empty one.
   */
  fun copyWifi(info: WifiResponse): WifiResponse {
    val wifiResponse = WifiResponse()
    wifiResponse.setDoubleBand(info.getDoubleBand())
    val arrayListWifi = ArrayList<WifiResponse.Wifi>()
    info.getWifis()?.forEach {
      arrayListWifi.add(it.copy())
    }

    wifiResponse.setWifis(arrayListWifi)

    return wifiResponse
  }
}
