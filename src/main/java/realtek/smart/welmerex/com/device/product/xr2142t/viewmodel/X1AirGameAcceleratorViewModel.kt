/*
 * Backs a router's game-accelerator screens. It reads and writes the game Wi-Fi settings and the
 * speed-up switch through the service from ProductServiceManager.getService(), and builds a
 * query-string address for an external page. The game Wi-Fi calls show a top loading indicator,
 * handle results on the Android main thread, set success or failure text, then pass a Result to
 * the callback. Each subscription joins the caller's CompositeDisposable, so clearing it cancels
 * pending requests.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QiyouStatus
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.RouterGameWifiInfo
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class X1AirGameAcceleratorViewModel : AbstractProductViewModel() {

    companion object {
        /**
         * Lives in the companion object, so every instance and screen shares one value, starting
         * as a default-constructed info object.
         */
        var gameWifi: RouterGameWifiInfo = RouterGameWifiInfo()
    }

    fun getRouterWanLinkMode(): String {
        return ProductServiceManager.getService().getWanLinkMode()
    }

    fun getProductGameAcceleratorIcon(): Int {
        // Unlisted product types fall back to the same drawable that ROUTER_XR2142T uses.
        return when (productType) {
            ProductType.ROUTER_XR2142T -> R.drawable.x1_game_accelerator_game_port_iv_normal
            ProductType.ROUTER_SR3101FA -> R.drawable.x1_air_game_accelerator_game_port_iv_normal
            ProductType.ROUTER_SR3101FA_PLUS -> R.drawable.x3_plus_game_accelerator_game_port_iv_normal
            ProductType.ROUTER_SR5301ZA -> R.drawable.x4_game_accelerator_game_port_iv_normal
            else -> R.drawable.x1_game_accelerator_game_port_iv_normal
        }
    }

    fun getGameWifi(
        c: CompositeDisposable,
        callback: (Result<RouterGameWifiInfo>) -> Unit
    ) {
        val loading =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_querying))

        ProductServiceManager.getService().getGameWifiInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    loading.showSuccess(strRes(R.string.product_router_loading_query_success))
                    callback(Result.success(it.data!!))
                },
                {
                    // A server error's own message is shown when present; other errors, or an
                    // ApiException with no message, get the generic query-failed text.
                    if (it is ApiException) {
                        loading.showFail(
                            it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_query_fail)
                        )
                    } else {
                        loading.showFail(strRes(R.string.product_router_loading_query_fail))
                    }
                    callback(Result.failure(it))
                }
            )
            .addTo(c)
    }

    fun setGameWifi(
        c: CompositeDisposable,
        bean: RouterGameWifiInfo,
        callback: (Result<Boolean>) -> Unit
    ) {
        val loading = LoadingUtils.showTop(
            strRes(R.string.product_router_loading_setting_up)
        )

        ProductServiceManager.getService().setGameWifi(bean, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    loading.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                    // Success always reports true; the response body is not inspected.
                    callback(Result.success(true))
                },
                {
                    if (it is ApiException) {
                        loading.showFail(it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail))
                    } else {
                        loading.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                    callback(Result.failure(it))
                }
            )
            .addTo(c)
    }

    fun copyGameWifi(src: RouterGameWifiInfo): RouterGameWifiInfo {
        return src.copy()
    }

    fun getQiyouGameSpeedStatus(): Observable<QuickInstallResponse<QiyouStatus>> {
        // Returns the stream unsubscribed, so the caller owns threading and disposal; it passes
        // ProductServiceParameter(false) where the game Wi-Fi calls use default().
        return ProductServiceManager.getService().getQiyouGameSpeedStatus(ProductServiceParameter(false))
    }

    /**
     * No loading indicator here, and every error collapses to false, so the caller gets no error
     * detail.
     */
    fun setQiyouGameSpeedStatus(result: (Boolean) -> Unit, switch: String
        , c: CompositeDisposable) {
        ProductServiceManager.getService().setQiyouGameSpeedStatus(switch, ProductServiceParameter(false))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    result(true)
                },
                {
                    result(false)
                }
            )
            .addTo(c)
    }

    fun getUrl(): String {
        // When no main router info is loaded, sn is null and appears in the address as the text
        // null.
        val sn = RouterRepository.get().getMainRouterInfo()?.sn
        val mac =
            MacAddressUtils.formatMac(RouterRepository.get().getMainRouterInfo()?.mac)
        val model = productType.deviceModelName

        // Current epoch milliseconds, so each call yields a different address.
        val ts = System.currentTimeMillis()

        // Only the three listed types get a label; all others send an empty mn value.
        val mn = when(productType) {
            ProductType.ROUTER_SR3101FA -> "X3"
            ProductType.ROUTER_SR3101FA_PLUS -> "X3 Plus"
            ProductType.ROUTER_SR5301ZA -> "X4"
            else -> ""
        }

        // Joins serial, formatted MAC, timestamp, model name and label as query parameters of a
        // fixed external address, without encoding them.
        return "https://xmh5.qiyou.cn/?type=meltebex&sn=${sn}&mac=${mac}&ts=${ts}&model=${model}&mn=${mn}"
    }
}
