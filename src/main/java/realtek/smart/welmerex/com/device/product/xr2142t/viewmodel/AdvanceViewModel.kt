/*
 * Backs an advanced-settings screen for one router: it reads main-router details from
 * RouterRepository, renames the router, and restores its factory settings. Renaming checks the
 * name locally, then renames through the cloud API and then through the device service, and
 * updates local names only after both succeed. Both actions show a top loading dialog that ends in
 * success or failure, and each subscription is added to the caller's CompositeDisposable, so the
 * caller controls disposal. The getters read the repository's main router on each call; getIp
 * falls back to an empty string, while the others pass possibly null fields to helpers.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import java.nio.charset.Charset

import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.EditDeviceNameRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

/**
 * 高级设置ViewModel
 */
class AdvanceViewModel : AbstractProductViewModel() {

    /**
     * Hands out the repository's processor itself; as a BehaviorProcessor it gives each new
     * subscriber the latest topology it holds.
     */
    fun getTopology(): BehaviorProcessor<Xr2142tTopology> {
        return RouterRepository.get().queryTopology()
    }

    fun setRouterName(
        name: String,
        c: CompositeDisposable,
        result: () -> Unit
    ) {
        if (name.isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_empty))
            return
        }
        // The limit is counted in bytes, not characters: with a UTF-8 default, 11 three-byte
        // characters make 33 bytes and are rejected, while 32 ASCII letters pass.
        if (name.toByteArray(Charset.defaultCharset()).size > 32) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_length_limit))
            return
        }

        val routerInfo = RouterRepository.get().getMainRouterInfo()
        // Matching is exact and case-sensitive, so keeping the current name counts as a duplicate,
        // and so does any child router's name checked below.
        if (routerInfo != null && name == routerInfo.name) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
            return
        }

        for (item in RouterRepository.get().getChildRouters()) {
            if (name == item.name) {
                ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                return
            }
        }

        val loadingDialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        val editDeviceNameRequest = EditDeviceNameRequest(productMac, name)

        // flatMap starts the device-side rename only after the cloud call emits, so an error in
        // the cloud call skips the device call and goes straight to the error handler.
        DeviceApi.deviceService()
            .setDeviceName(editDeviceNameRequest)
            .compose(ResponseTransformer.processException())
            .subscribeOn(Schedulers.io())
            .flatMap {
                ProductServiceManager.getService()
                    .setHgBaseInfo(name, ProductServiceParameter.default())
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe({
                // Local platform and repository names change only after both remote calls succeed,
                // so a failure leaves local names untouched.
                updateProductPlatformName(name)
                RouterRepository.get().updateRouterName(name, productMac)
                result.invoke()
                loadingDialog.showSuccess(strRes(R.string.product_router_loading_set_up_success))

            }, {
                // A message from the ApiException is preferred; any other error, or an exception
                // with no message, shows the generic failure text.
                if (it is ApiException) {
                    val msg = it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                    loadingDialog.showFail(msg)
                } else {
                    loadingDialog.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            })
            .addTo(c)
    }

    fun setRouterRestoreFactory(c: CompositeDisposable) {
        val loadingTop = LoadingUtils.showTop(strRes(R.string.product_router_loading_device_recovering))
        ProductServiceManager.getService()
            .setRouterRestoreFactory(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Success is shown and the app jumps to its main screen only 3000 ms after the
                // device call succeeds.
                delay(3000) {
                    loadingTop.showSuccess(strRes(R.string.product_router_loading_device_recover_success))
                    ProviderManager.appProvider.jumpToAppMain()
                }
            }, {
                if (it is ApiException) {
                    // A missing error code becomes 0 and is then compared with the
                    // recovering-state code; only a match goes to
                    // DeviceHelper.isRebootRecoveryError, which gets the dialog and message.
                    val errorCode = it.exceptionBean?.code ?: 0
                    val failMsg = it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_device_recover_fail)

                    if (errorCode == ApiErrorCode.DEVICE_RESULT_RECOVERING_STATE_ERROR.code) {
                        DeviceHelper.isRebootRecoveryError(loadingTop, failMsg)
                    } else {
                        loadingTop.showFail(failMsg)
                    }
                } else {
                    loadingTop.showFail(strRes(R.string.product_router_loading_device_recover_fail))
                }
            }).addTo(c)
    }

    fun getJoinUpTime(): String {
        val pair = DeviceHelper.getRouterJoinUpTime(getRouterInfo()?.wanUptime)
        // Joins the two parts returned by the helper into one string, with no separator.
        return pair.first + pair.second
    }

    fun getConnectionMethod(): String {
        // getRouterInfo is called twice, so each field comes from its own repository lookup.
        return DeviceHelper.getMainRouterAccessType(getRouterInfo()?.wanLinkMode, getRouterInfo()?.addressType)
    }

    fun getIp(): String {
        return getRouterInfo()?.wanIp ?: ""
    }

    fun getFormatMac(): String {
        return MacAddressUtils.formatMac(getRouterInfo()?.mac)
    }

    fun clearRouterData() {
        RouterRepository.get().clearData()
    }

    private fun getRouterInfo(): Xr2142tTopology.MainRouter? {
        return RouterRepository.get().getMainRouterInfo()
    }
}
