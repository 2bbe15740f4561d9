/*
 * Screens a device that has just reported its basic info, and sends a bindable one into the right
 * binding guide. The Observable checks take a QuickInstallResponse and either re-emit it unchanged
 * or end the stream with an error, so they can be chained. In such a chain, any failed check stops
 * the ones after it. The callback checks take a nullable HgBaseResponse and call load when info is
 * missing or binding is refused, and success otherwise. dispatchBind stores the device info in
 * ConfigProductMemory before starting a guide activity.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.text.TextUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.base.business.isMelteBexProduct
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.config.ConfigProductBindingType
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.QueryUserWithDeviceMacRequest
import realtek.smart.welmerex.com.device.repository.net.QueryUserWithDeviceMacResponse
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.core.util.EncryptTxtUtils

object ConfigBindDispatcher {

    /**
     * Passes the response on only if its data exists, its device type maps to targetProductType,
     * and isMelteBexProduct accepts the device type with the area code.
     */
    internal fun checkProductSupportBinding(
        response: QuickInstallResponse<HgBaseResponse>,
        targetProductType: ProductType
    ): Observable<QuickInstallResponse<HgBaseResponse>> {
        // A response with no data becomes an error, because every check below reads fields from
        // it.
        val data = response.data ?: return Observable.error(Exception("接口错误"))
        val productType = getProductType(data.deviceType)
        // A type mismatch fails first, so a matching type still goes on to the area-code check.
        if (targetProductType != productType) {
            return Observable.error(Exception("不支持的产品"))
        }

        if (isMelteBexProduct(data.deviceType, data.areaCode)) {
            return Observable.just(response)
        }

        return Observable.error(Exception("不支持的产品"))
    }

    /**
     * Callback form: null info calls load; any non-null info calls success.
     */
    internal fun checkProductSupportBinding(
        baseInfo: HgBaseResponse?,
        load: () -> Unit,
        success: () -> Unit
    ) {
        // Returning load() both runs the callback and leaves the function, because load returns
        // Unit.
        baseInfo ?: return load()
        val category = ProductCategory(baseInfo.deviceType, baseInfo.areaCode)
        success()
    }

    internal fun checkProductWorkMode(response: QuickInstallResponse<HgBaseResponse>): Observable<QuickInstallResponse<HgBaseResponse>> {
        return Observable.just(response)
    }

    /**
     * Refuses binding while the device is in relay or bridge WAN mode. Each refusal calls load and
     * then shows an explanatory dialog; only other modes reach success.
     */
    internal fun checkProductWorkMode(
        baseInfo: HgBaseResponse?,
        load: () -> Unit,
        success: () -> Unit
    ) {
        baseInfo ?: return load()
        if (baseInfo.wanLinkMode == ProductNetworkWorkMode.RELAY.mode) {
            load()
            MFDialogUtils.showAlertDialog(
                R.string.product_router_config_device_wifi_relay_cannot_binding.strRes(),
                R.string.product_router_dlg_got_it.strRes(),
                R.string.product_router_config_device_reset_to_binding.strRes()
            ).show()
            return
        }
        if (baseInfo.wanLinkMode == ProductNetworkWorkMode.BRIDGE.mode) {
            load()
            MFDialogUtils.showAlertDialog(
                R.string.product_router_config_device_bridge_cannot_binding.strRes(),
                R.string.product_router_dlg_got_it.strRes(),
                R.string.product_router_config_device_reset_to_binding.strRes()
            ).show()
            return
        }
        success()
    }

    /**
     * Looks up which account, if any, the device's MAC is bound to. The response is re-emitted
     * only when no account name comes back.
     */
    internal fun checkProductBindingState(response: QuickInstallResponse<HgBaseResponse>): Observable<QuickInstallResponse<HgBaseResponse>> {
        val data = response.data
            ?: return Observable.error(Exception("接口错误"))

        // The MAC is sent with its formatting removed.
        val mac = MacAddressUtils.removeFormatMac(data.mac)
        val request = QueryUserWithDeviceMacRequest(mac)
        return DeviceApi.deviceService()
            .queryUserWithDeviceMac(request)
            .compose(ResponseTransformer.processException())
            .compose(SchedulersTransformer.observableToMain())
            .onErrorResumeNext {
                // A failed query is treated as "not bound to anyone"
                Observable.just(QueryUserWithDeviceMacResponse(null))
            }
            .flatMap {
                // The signed-in user's login name is compared with the name the service returned
                // for this MAC.
                val loginName = ProviderManager.userProvider.loginName
                // An empty or null name means the device is unbound, so the original response goes
                // on. This includes the fallback response built after a failed query.
                if (TextUtils.isEmpty(it.loginName)) {
                    return@flatMap Observable.just(response)
                }
                // The device is bound to a different account, so the dialog shows that account's
                // name in the form returned by EncryptTxtUtils rather than as plain text.
                if (loginName != it.loginName) {
                    val content = R.string.product_router_binding_bound_phone2
                        .strRes(EncryptTxtUtils.getEncryptText(it.loginName ?: ""))
                    MFDialogUtils.showAlertDialog(
                        content,
                        R.string.product_router_dlg_got_it.strRes(),
                        R.string.product_router_binding_needs_recover.strRes()
                    ).show()
                }

                // This check is separate from the one above, but at most one of the two dialogs
                // can show, because the names are either equal or not.
                if (loginName == it.loginName) {
                    MFDialogUtils.showAlertDialog(
                        R.string.product_router_binding_bound_self.strRes(),
                        R.string.product_router_dlg_got_it.strRes(),
                        R.string.product_router_binding_needs_connect_new_router_wifi2.strRes()
                    ).show()
                }

                // Every bound case ends here as an error after its dialog, so the chain stops
                // whichever account owns the device.
                Observable.error(Exception("设备已被绑定，不支持绑定"))
            }
    }

    /**
     * Asks the config service for the link state and reports it to config on the main thread. The
     * subscription is added to c, so disposing c cancels a pending query.
     */
    internal fun checkProductConfigState(
        c: CompositeDisposable,
        config: (configured: Boolean) -> Unit
    ) {
        ProductServiceManager.configService()
            .getFiLinkState(ProductServiceParameter.config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The string "0" reports false (not configured); any other value reports true. A
                // failed query shows a warning toast instead, and config is not called.
                if (it.data!!.fiLinkState == "0") {
                    config.invoke(false)
                } else {
                    config(true)
                }
            }, { error ->
                 ToastUtils.toastWarning(R.string.product_router_loading_phone_connected_wifi.strRes())
            })
            .addTo(c)

    }

    /**
     * Null info does nothing. Otherwise the device type picks the binding flow.
     */
    internal fun dispatchBind(baseInfo: HgBaseResponse?) {
        baseInfo ?: return
        val productCategory = ProductCategory(baseInfo.deviceType, baseInfo.areaCode)

        // These values are stored before any activity starts, so the guide screens can read them
        // from ConfigProductMemory.
        ConfigProductMemory.baseInfo = baseInfo
        ConfigProductMemory.productCategory = productCategory
        // Four router types use the Safe flow and one uses the Cellular flow. Each sets bindType
        // and opens its guide. Any other type still updates the stored info but starts no
        // activity.
        when (productCategory.productType) {
            ProductType.ROUTER_SR3101FA,
            ProductType.ROUTER_SR3101FA_PLUS,
            ProductType.ROUTER_SR5301ZA,
            ProductType.ROUTER_XR2142T -> {
                ConfigProductMemory.bindType = ConfigProductBindingType.Safe
                ctx().run {
                    startActivity(Intent(this, ConfigSafeGuideActivity::class.java))
                }
            }
            ProductType.ROUTER_LG6121F -> {
                ConfigProductMemory.bindType = ConfigProductBindingType.Cellular
                ctx().run {
                    startActivity(Intent(this, ConfigCellularGuideActivity::class.java))
                }
            }
            else -> {}
        }
    }

}
