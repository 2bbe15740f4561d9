/*
 * Handles the advanced settings of a router product: it renames a router, reboots it, restores
 * factory settings and clears repository data. A rename is checked locally first. It then goes to
 * the server and to the device. Only if both succeed does the name change in the local user device
 * record, in the product platform name and in the cached topology. Reboot and restore call the
 * product service, show the outcome and then jump to the app main screen. Callers pass in a
 * CompositeDisposable, so the requests live as long as that container.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import java.nio.charset.Charset

import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.EditDeviceNameRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.util.UserDeviceUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

class AdvanceViewModel : AbstractProductViewModel() {

    /**
     * Returns the repository's own processor rather than a copy of the data, so subscribers also
     * see the topology that updateRouterName pushes back through updateTopology.
     */
    fun getTopology(): BehaviorProcessor<Lg6121fTopology> {
        return RouterRepository.get().queryTopology()
    }

    /**
     * Checks run in this order: empty name, byte length, then clash with the main router's or any
     * child router's name. Each failure shows a toast and returns before the loading view appears
     * and before any request is made.
     */
    fun setRouterName(name: String, c: CompositeDisposable, block: () -> Unit) {
        if (name.isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_empty))
            return
        }
        //检验名称长度
        val length = name.toByteArray(Charset.defaultCharset()).size
        if (length > 32) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_length_limit))
            return
        }
        val mainRouter = RouterRepository.get().mainRouter
        //检验名称相同
        if (mainRouter != null && name == mainRouter.name) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
            return
        } else {
            val childRouters = RouterRepository.get().getChildRouters()
            for (childRouter in childRouters) {
                if (name == childRouter.name) {
                    ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                    return
                }
            }
        }
        // From here every path must end the loading view, either through showSuccess or through
        // showFail.
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val request = EditDeviceNameRequest(productMac, name)
        DeviceApi.deviceService().setDeviceName(request)
            .compose(ResponseTransformer.processException())
            .subscribeOn(Schedulers.io())
            .flatMap {
                return@flatMap ProductServiceManager.getService()
                    .setHgBaseInfo(name, ProductServiceParameter.default())
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({
                // The local update runs before the caller's block and the success message, but it
                // finishes on its own later, so the block may see the old topology.
                updateRouterName(name, productMac)
                block.invoke()
                loading.showSuccess(strRes(R.string.product_router_loading_set_up_success))
            }, {
                if (it is ApiException) {
                    // An ApiException with a message shows that message. One whose message is null
                    // falls back to the generic failure text.
                    val errorMsg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_set_up_fail)
                    loading.showFail(errorMsg)
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
            .addTo(c)
    }

    private fun updateRouterName(routerName: String, routerMac: String) {
        val topology = RouterRepository.get().queryTopology().value
        // This subscription is held in a local variable, not in a CompositeDisposable, so each
        // callback disposes it itself.
        var disposable: Disposable? = null
        // If the processor has no value yet, nothing is updated, including the platform name.
        disposable = topology?.run {
            return@run Observable.just(this)
                .map {
                    if (MacAddressUtils.macCompare(it.main.mac, routerMac)) {
                        // Only a match on the main router also rewrites the stored user device
                        // name.
                        val queryDevice = UserDeviceUtils.queryDeviceSync(routerMac)
                        queryDevice?.run {
                            deviceName = routerName
                            UserDeviceUtils.updateDevice(this)
                        }
                        it.main.name = routerName
                    }
                    // Children are checked even after the main router matched, so every entry
                    // whose MAC matches gets the new name.
                    for (childRouter in it.childs) {
                        if (MacAddressUtils.macCompare(childRouter.mac, routerMac)) {
                            childRouter.name = routerName
                        }
                    }
                    // Emits the same topology object, now changed in place.
                    it
                }
                .compose(SchedulersTransformer.observableToIO())
                .subscribe({
                    disposable?.dispose()
                    // The platform name is updated before the changed topology is pushed back to
                    // the repository.
                    updateProductPlatformName(routerName)
                    RouterRepository.get().updateTopology(it)
                }, {
                    disposable?.dispose()
                })
        }
    }

    fun setRouterReboot(c: CompositeDisposable) {
        val loading =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_device_rebooting))
        // Sends no confirmation or pre-check. On success it waits 3 * 1000 through delay, then
        // reports success and jumps to the app main screen.
        ProductServiceManager.getService()
            .setRouterReboot(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                delay(3 * 1000) {
                    loading.showSuccess(strRes(R.string.product_router_loading_device_had_reboot))
                    ProviderManager.appProvider.jumpToAppMain()
                }
            }, {
                if (it is ApiException) {
                    val errorMsg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_device_reboot_fail)
                    loading.showFail(errorMsg)
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_device_reboot_fail))
                }
            })
            .addTo(c)
    }

    fun setRouterRestoreFactory(c: CompositeDisposable) {
        val loading =
            LoadingUtils.showTop(strRes(R.string.product_router_loading_device_recovering))
        // Follows the same flow as setRouterReboot, with restore texts, and also jumps to the app
        // main screen after the wait.
        ProductServiceManager.getService()
            .setRouterRestoreFactory(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                delay(3 * 1000) {
                    loading.showSuccess(strRes(R.string.product_router_loading_device_recover_success))
                    ProviderManager.appProvider.jumpToAppMain()
                }
            }, {
                if (it is ApiException) {
                    val errorMsg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_device_recover_fail)
                    loading.showFail(errorMsg)
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_device_recover_fail))
                }
            })
            .addTo(c)
    }

    fun clearRouterData() {
        RouterRepository.get().clearData()
    }

}
