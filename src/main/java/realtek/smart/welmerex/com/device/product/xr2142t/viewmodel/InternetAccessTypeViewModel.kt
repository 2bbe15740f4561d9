/*
 * Switches the router's internet access to DHCP through the product service. On success it records
 * the WAN IP, router work mode and DHCP address type in RouterRepository, and it also exposes the
 * topology query. The call is not tied to any CompositeDisposable and keeps its own Disposable
 * instead. switchDhcp returns nothing and takes no callback, so the outcome shows only in the
 * loading tip and, on success, in the repository.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class InternetAccessTypeViewModel : AbstractProductViewModel() {

    fun queryTopology() = RouterRepository.get().queryTopology()

    fun switchDhcp() {
        // the subscription disposes itself once a result arrives
        var d: Disposable? = null
        val loadingTipView = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))
        // Uses explicit service parameters rather than ProductServiceParameter.default().
        ProductServiceManager.getService()
            .setDhcpInfo(
                ProductServiceParameter(
                    isLocalInvoke = false,
                    handleResultException = true
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // d is assigned in also only after subscribe returns. Because observeOn delivers
                // results through the main thread, a call made on the main thread sees d set by
                // the time this runs.
                d?.dispose()
                // The WAN IP is read back from the service after the switch rather than from the
                // response, and is stored with ROUTER mode and DHCP type.
                RouterRepository.get().updateRouterWanInfo(
                    ProductServiceManager.getService().getWanIp(),
                    ProductNetworkWorkMode.ROUTER.mode,
                    ProductAddressType.DHCP.type
                )
                loadingTipView.showSuccess(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_success))
            }, {
                d?.dispose()
                // A failure leaves the repository unchanged. An ApiException's message is shown
                // when present, otherwise a retry hint.
                if (it is ApiException) {
                    loadingTipView.showFail(
                        it.exceptionBean?.msg
                            ?: strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try)
                    )
                } else {
                    loadingTipView.showFail(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try))
                }
            }).also {
                // Stores the subscription so both result handlers above can dispose it.
                d = it
            }
    }

}
