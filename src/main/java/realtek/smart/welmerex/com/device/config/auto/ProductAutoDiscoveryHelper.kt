/*
 * Checks, only while Wi-Fi is connected, whether the product reported by the discovery service is
 * of a known type and missing from the given device list, and if so asks the server about its MAC.
 * Control runs from the discovery stream, through a MAC comparison against every listed device, to
 * a second request that is made only for unmatched products. The caller's action is invoked only
 * when that query fails with an ApiException carrying code 20024. Each callback disposes its own
 * subscription when it runs, so later emissions are not handled.
 */
package realtek.smart.welmerex.com.device.config.auto

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.device.IDeviceInfo
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.QueryUserWithDeviceMacRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils

object ProductAutoDiscoveryHelper {

    /**
     * 发现当前连接的产品，若不在设备列表中且未被任何用户绑定，则回调 action
     */
    fun checkConnectedProductBindingState(
        deviceInfoList: List<IDeviceInfo>,
        action: (HgBaseResponse) -> Unit,
    ) {
        // Without Wi-Fi nothing is subscribed and the action is never called.
        if (!NetworkUtils.isWifiConnected()) {
            return
        }

        // Declared before assignment so the callbacks can dispose the subscription they belong to.
        // It stays null until subscribe returns.
        var discoveryService: Disposable? = null
        discoveryService = ProductServiceManager.discoveryService().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                discoveryService?.dispose()
                // A response whose data is null ends the check without calling the action.
                it.data?.let { product ->
                    if (getProductType(product.deviceType) == ProductType.UNKNOWN) {
                        // Products whose deviceType maps to ProductType.UNKNOWN are ignored.
                        return@let
                    }

                    var deviceBindingState = false
                    // The loop does not stop early. Any single MAC match in the list marks the
                    // product as already present, and then no server query is made.
                    deviceInfoList.forEach { device ->
                        if (MacAddressUtils.macCompare(product.mac, device.deviceMac)) {
                            deviceBindingState = true
                        }
                    }

                    // Without a MAC no query can be built, so the check stops here.
                    if (product.mac.isNullOrEmpty()) {
                        return@let
                    }
                    if (!deviceBindingState) {
                        var queryDisp: Disposable? = null
                        // The MAC is sent after MacAddressUtils.removeFormatMac. A successful
                        // response only disposes the query and never calls the action.
                        queryDisp = DeviceApi.deviceService()
                            .queryUserWithDeviceMac(
                                QueryUserWithDeviceMacRequest(
                                    MacAddressUtils.removeFormatMac(
                                        product.mac ?: ""
                                    )
                                )
                            )
                            .compose(ResponseTransformer.processException())
                            .compose(SchedulersTransformer.observableToMain())
                            .subscribe({
                                queryDisp?.dispose()
                            }, {
                                queryDisp?.dispose()
                                // Only an ApiException whose exceptionBean code is 20024 reaches
                                // the action. Any other throwable or code is dropped silently.
                                if (it is ApiException) {
                                    if (it.exceptionBean?.code == 20024) {
                                        // 未被绑定
                                        action.invoke(product)
                                    }
                                }
                            })

                    }
                }
            }, {
                // A discovery error only disposes the subscription and ends the check.
                discoveryService?.dispose()
            })
    }

}
