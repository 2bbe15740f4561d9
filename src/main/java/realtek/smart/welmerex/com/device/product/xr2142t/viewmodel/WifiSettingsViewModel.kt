/*
 * Loads and saves router Wi-Fi and web-login settings through the ProductServiceManager service,
 * chaining two RxJava requests each way while a top loading dialog turns into a success or failure
 * message. getData fetches the Wi-Fi list for the wifi callback, then the web-login info for the
 * web callback. setData writes the web login first and the Wi-Fi list only after that succeeds.
 * Each subscription is added to the caller's CompositeDisposable. The other helpers pick SSID
 * indexes by productType, find a Wifi by index and copy a WifiResponse.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class WifiSettingsViewModel : AbstractProductViewModel() {

    fun getData(
        result: (isSuccess: Boolean) -> Unit,
        wifi: (wifiResponse: WifiResponse) -> Unit,
        web: (webLoginResponse: WebLoginResponse) -> Unit,
        c: CompositeDisposable
    ) {
        val dialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading))
        // A null data field in either response makes its !! throw inside the chain, so the error
        // handler shows the failure and reports false.
        ProductServiceManager.getService().getWifInfoList(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val wifiResponse = it.data!!
                // The wifi callback runs before the web-login request starts, so it has already
                // fired if that request then fails and result gets false.
                wifi(wifiResponse)
                wifiResponse
            }
            .flatMap {
                ProductServiceManager.getService().getWebLoginInfo(ProductServiceParameter.default())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_success))
                web(it.data!!)
                result(true)
            }, {
                dialog.showFail(strRes(R.string.product_router_loading_fail))
                result(false)
            })
            .addTo(c)
    }

    fun setData(
        web: WebLoginResponse,
        wifi: WifiResponse,
        c: CompositeDisposable,
        result: (isSuccess: Boolean) -> Unit
    ) {
        val dialog =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        ProductServiceManager.getService().setWebLoginInfo(
            web.loginType!!, web.password!!, ProductServiceParameter.default()
        )
            .flatMap {
                ProductServiceManager.getService().setWifiInfoList(wifi, ProductServiceParameter.default())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                result(true)
            }, {
                if (it is ApiException) {
                    val exceptionBean = it.exceptionBean
                    // Shows the server message if present, otherwise the error code as text.
                    dialog.showFail(exceptionBean?.msg ?: "${exceptionBean?.code}")
                } else {
                    dialog.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
                result(false)
            })
            .addTo(c)
    }

    fun get2gWifiIndex(): String {
        return "1"
    }

    fun get5gWifiIndex(): String {
        // SR3101FA, SR3101FA_PLUS and SR5301ZA give "5"; any other productType gives "9".
        return when (productType) {
            ProductType.ROUTER_SR3101FA, ProductType.ROUTER_SR3101FA_PLUS, ProductType.ROUTER_SR5301ZA -> "5"
            else -> "9"
        }
    }

    fun getGameWifiIndex(): String {
        // The same three types give "8"; all others give "17".
        return when (productType) {
            ProductType.ROUTER_SR3101FA, ProductType.ROUTER_SR3101FA_PLUS, ProductType.ROUTER_SR5301ZA -> "8"
            else -> "17"
        }
    }

    fun getWifi(index: String, response: WifiResponse): WifiResponse.Wifi? {
        // Returns the first entry whose SSID index equals index, or null when none matches or the
        // list is null.
        return response.getWifis()?.find {
            it.getSsidIndex() == index
        }
    }

    fun copyWifi(info: WifiResponse): WifiResponse {
        val response = WifiResponse()
        response.setDoubleBand(info.getDoubleBand())
        val wifis = arrayListOf<WifiResponse.Wifi>()
        // A null source list yields an empty list; otherwise each entry is replaced by its copy()
        // result in a new list.
        info.getWifis()?.forEach {
            wifis.add(it.copy())
        }
        response.setWifis(wifis)
        return response
    }
}
