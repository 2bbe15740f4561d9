/*
 * Loads and saves a router's static-IP WAN settings through the product service, reporting
 * progress to a caller-supplied callback. Reading first asks for the WAN number description and
 * then fetches WAN info for the part before the first "/". If that lookup fails or has no data, it
 * falls back to asking for WAN info with an empty number. Writing validates each address field
 * locally before any request is sent. Both subscriptions deliver results on the main thread and
 * are added to the caller's CompositeDisposable, so clearing it ends them.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RegexUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.widget.util.ToastUtils

class StaticIpViewModel : AbstractProductViewModel(){

    /**
     * callback.onStart fires before any network work, and success or error is reported later
     * through the same callback on the main thread.
     */
    fun getStaticIp(c: CompositeDisposable, callback: ProductServiceCallback<WanResponse>) {
        callback.onStart()
        ProductServiceManager.getService().getWanNumDescription(ProductServiceParameter.defaultIgnoreError())
                .onErrorResumeNext(Function { Observable.just(QuickInstallResponse()) })
                .flatMap { response ->
                    /*如果上面的接口出现错误返回为null了，则访问wan后面的参数*/
                    if (response.data == null) {
                        ProductServiceManager.getService().getWanInfo("", ProductServiceParameter.default())
                    } else {
                        val wanNumDes = response.data!!.description
                        // Example: a description of "2/4" gives wanNum "2", and a description with
                        // no "/" is used whole. A null or empty description gives "".
                        val wanNum: String =
                                if (!wanNumDes.isNullOrEmpty()) wanNumDes.split("/").toTypedArray()[0]
                                else ""
                        ProductServiceManager.getService().getWanInfo(wanNum, ProductServiceParameter.default())
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    callback.onSuccess(response.data!!)
                }, { throwable ->
                    callback.onError(throwable)
                }).addTo(c)
    }

    fun setStaticIp(c: CompositeDisposable, request: WanConfigRequest,
                    callback: ProductServiceCallback<QuickInstallData>) {
        // Fields are checked in the order ip, subnetMask, gateway, dns1. The first invalid one
        // shows its own warning toast and returns without touching the callback, so onStart never
        // fires for rejected input.
        if (!RegexUtils.isIpAddress(request.ip)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_ip_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.subnetMask)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_mask_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.gateway)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_gateway_input_error))
            return
        }
        if (!RegexUtils.isIpAddress(request.dns1)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_first_dns_input_error))
            return
        }
        // The second DNS is optional and only validated when filled in
        if ((0 < request.dns2?.length ?: 0) && !RegexUtils.isIpAddress(request.dns2)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_second_dns_input_error))
            return
        }
        // Reached only after every check passes, so onStart always precedes the setWanInfo
        // request.
        callback.onStart()
        ProductServiceManager.getService().setWanInfo(request, ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    callback.onSuccess(response.data!!)
                }, { throwable ->
                    callback.onError(throwable)
                }).addTo(c)
    }
}
