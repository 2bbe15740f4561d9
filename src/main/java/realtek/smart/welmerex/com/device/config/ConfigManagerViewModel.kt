/*
 * Runs the router setup flow. Each method either returns an Observable of product service calls
 * for the caller to subscribe, or subscribes itself and adds the Disposable to the caller's
 * CompositeDisposable, so the caller's lifecycle decides when requests are cancelled.
 * Callback-style methods call onStart before the request and then onSuccess or onError on the main
 * thread. Results can also leave through LiveData: configProductState is posted by
 * checkProductBindingState, and the companion's wifiAround is shared by every instance.
 * startBinding hands off to ProductBindingHelper, opens the app's main page and posts
 * ProductBindingFinishEvent on RxBus.
 */
package realtek.smart.welmerex.com.device.config

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.ProductBindingFinishEvent
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.HgUpLinkResponse
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductService
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter.Companion.config
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.RouterExamination
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse
import realtek.smart.welmerex.com.device.bussiness.UpLinkNetworkMode
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanNumDescriptionResponse
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse
import realtek.smart.welmerex.com.device.bussiness.WifiAroundResponse.WifiAround
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.device.config.binding.ConfigBindDispatcher
import realtek.smart.welmerex.com.device.config.binding.ProductBindingHelper
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.widget.util.LoadingUtils

/**
 * 配网页面ViewModel
 */
class ConfigManagerViewModel : ViewModel() {

    /**
     * The companion holds one LiveData for the whole process, so wifiAround keeps its value when a
     * ViewModel instance is cleared, and every screen that reads it sees the same entry.
     */
    companion object {
        internal val wifiAround = MutableLiveData<WifiAround>() // Wifi设备
    }

    /**
     * Created on first access from the initializer given to lazy, then reused. Most requests below
     * go through it, but scanWifiAround and connectWifiAround call
     * ProductServiceManager.configService() on each call instead.
     */
    internal val productService by lazy(ConfigManagerViewModelProductService2)

    /** 产品检测状态 **/
    internal val configProductState = MutableLiveData<ConfigProductCheckViewBean>()

    /**
     * Both arguments are passed to DeviceApi.testServer unchanged. With no arguments the call
     * becomes DeviceApi.testServer(10, 2).
     */
    internal fun testServer(delay: Long = 10, times: Int = 2): Observable<BaseMifonResponse> {
        return DeviceApi.testServer(delay, times)
    }

    /**
     * The three steps run synchronously in this order, so ProductBindingFinishEvent subscribers
     * get the event only after the jump to the app's main page has been requested.
     */
    internal fun startBinding() {
        ProductBindingHelper.startBinding()
        // 跳转到App首页
        ProviderManager.appProvider.jumpToAppMain()
        // 发送配网完成消息
        RxBus.get().post(ProductBindingFinishEvent())
    }

    /**
     * This is the same request as checkRouterNetStatus but without observeOn, so emissions arrive
     * on the service's thread. It also skips the product filtering that checkProduct adds.
     */
    internal fun checkPhoneConnectedProductWifi(): Observable<QuickInstallResponse<HgBaseResponse>> {
        return this.productService.getHgBaseInfo(config())
    }

    /**
     * Mapping each response is delegated to a function built per item, so an error it raises goes
     * to the subscriber's onError instead of a value.
     */
    internal fun checkProduct(): Observable<QuickInstallResponse<HgBaseResponse>> {
        // A product that is not ours ends the stream with an error.
        return this.productService.getHgBaseInfo(config()).flatMap { ConfigManagerViewModelCheckProduct1(it) }
    }

    /**
     * 检测产品绑定状态，检测失败时通过configProductState发布结果
     */
    internal fun checkProductBindingState(c: CompositeDisposable, targetProduct: ProductType) {
        // The dialog is created before the request starts. It is handed to both subscriber
        // handlers and is finished in onComplete.
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_loading_detecting))
        // Each check (model, work mode, bound by anyone) fails into the handler after it, which
        // posts the result and ends the stream; the subscriber then only closes the dialog.
        this.productService
            .getHgBaseInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext {
                // This handler only sees a failure of getHgBaseInfo itself. It turns that failure
                // into an empty stream, so none of the later flatMaps or handlers run for it.
                this.configProductState.postValue(ConfigProductCheckViewBean(networkError = true))
                Observable.empty()
            }
            .flatMap { ConfigManagerViewModelCheckProductBindingState2(targetProduct)(it) }
            .onErrorResumeNext {
                // Since each handler resumes with an empty stream, an error reaches only the
                // nearest handler below it, and exactly one state is posted. For example, a model
                // mismatch posts networkError = true here and the two normalTermination handlers
                // are never reached.
                this.configProductState.postValue(ConfigProductCheckViewBean(networkError = true))
                Observable.empty()
            }
            .flatMap { ConfigManagerViewModelCheckProductBindingState4(it) }
            .onErrorResumeNext {
                // Errors from the work-mode check are reported as a normal termination, not as a
                // network error.
                this.configProductState.postValue(ConfigProductCheckViewBean(normalTermination = true))
                Observable.empty()
            }
            .flatMap { ConfigManagerViewModelCheckProductBindingState6(it) }
            .onErrorResumeNext {
                // postValue hands the value to the main thread asynchronously, so observers may
                // see it after onComplete has already finished the dialog.
                this.configProductState.postValue(ConfigProductCheckViewBean(normalTermination = true))
                Observable.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ConfigManagerViewModelCheckProductBindingState8(dialog, this)(it) }, { ConfigManagerViewModelCheckProductBindingState9(dialog)(it) }) {
                // onComplete also runs after any handler above has swallowed an error, so the
                // dialog is closed on every path that ends without an error reaching the
                // subscriber.
                dialog.finish()
            }.addTo(c)
    }

    /**
     * 检测路由器网络连接状态
     */
    internal fun checkRouterNetStatus(): Observable<QuickInstallResponse<HgBaseResponse>> {
        // The response is observed on the main thread, so subscribers may touch views directly.
        return this.productService
            .getHgBaseInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 检测路由器WAN口状态
     */
    internal fun checkRouterWanStatus(): Observable<QuickInstallResponse<RouterExamination>> {
        return this.productService
            .getExaminationInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 检测路由器上联状态
     */
    internal fun checkRouterUpLinkStatus(c: CompositeDisposable, info: HgBaseResponse, callback: ProductServiceCallback<HgUpLinkResponse>) {
        // If data is null, the !! throws inside onNext. RxJava's lambda observer then disposes the
        // subscription and forwards the NullPointerException to callback.onError. The same pattern
        // is used by the other callback methods here.
        callback.onStart()
        this.productService.getHgUpLinkStatus(config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 设置路由上联模式
     *
     */
    internal fun setUpLinkNetworkMode(c: CompositeDisposable, request: UpLinkNetworkMode, callback: ProductServiceCallback<QuickInstallData>) {
        // The request object is forwarded unchanged together with config(). onStart fires before
        // the request is subscribed.
        callback.onStart()
        this.productService.setUpLinkNetworkMode(request, config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 每秒轮询一次路由器上联状态
     */
    internal fun checkCycledRouterUpLinkStatus(): Observable<QuickInstallResponse<HgUpLinkResponse>> {
        // Each round delays the response and its completion by one second, then repeatWhen
        // resubscribes at once, giving one request about every second plus the response time.
        // Errors are retried after one second without end, so this stream never completes or
        // errors by itself and must be disposed by the caller.
        return this.productService.getHgUpLinkStatus(config())
            .delay(1, TimeUnit.SECONDS)
            .retryWhen { it.delay(1, TimeUnit.SECONDS) }
            .repeatWhen { it }
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 检测是否已经连接Wifi中继器
     * @param c CompositeDisposable
     * @param ctx FragmentActivity
     * @param success () -> Unit
     */
    internal fun checkRouterWifiRelayStatus(c: CompositeDisposable, ctx: FragmentActivity, success: (() -> Unit)) {
        // With mesh on only an alert is shown; otherwise success() runs once the user confirms.
        val loading = LoadingUtils.showTop("获取路由器信息中")
        // The loading dialog is handed to both handlers, which are built on each call together
        // with ctx and success.
        this.productService.getMeshInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ConfigManagerViewModelCheckRouterWifiRelayStatus1(loading, ctx, success)(it) },
                { ConfigManagerViewModelCheckRouterWifiRelayStatus2(loading)(it) })
            .addTo(c)
    }

    /**
     * 获取周边Wifi设备
     * @param c CompositeDisposable
     * @param callback ProductServiceCallback<WifiAroundResponse>
     */
    internal fun scanWifiAround(c: CompositeDisposable, callback: ProductServiceCallback<WifiAroundResponse>) {
        // configService() is fetched on every call rather than taken from productService. A null
        // data reaches onError through the !! as described above.
        callback.onStart()
        ProductServiceManager.configService().scanWifiList(config()).observeOn(AndroidSchedulers.mainThread()).subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) }).addTo(c)
    }

    /**
     * 连接Wifi设备
     * @param c CompositeDisposable
     * @param bean WifiAround
     */
    internal fun connectWifiAround(
        c: CompositeDisposable,
        bean: WifiAround,
        success: (() -> Unit)
    ) {
        // The dialog appears before connectScanWifi is subscribed and stays up until one of the
        // two handlers runs.
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_loading_connecting))
        // On failure the loading is dismissed and an alert tells the user; success is not called.
        ProductServiceManager.configService().connectScanWifi(bean, config()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The loading is closed before success() runs, so whatever success starts is not shown
            // under the dialog.
            loading.finish()
            success()
        }, { ConfigManagerViewModelConnectWifiAround2(loading)(it) }).addTo(c)
    }

    /**
     * 设置动态Ip
     * @param c CompositeDisposable
     * @param callback ProductServiceCallback<QuickInstallData>
     */
    internal fun setDhcp(c: CompositeDisposable, callback: ProductServiceCallback<QuickInstallData>) {
        callback.onStart()
        // No request body is sent, only config(). The response data is forwarded to onSuccess.
        this.productService.setDhcpInfo(config()).observeOn(AndroidSchedulers.mainThread()).subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) }).addTo(c)
    }

    /**
     * 获取PPPoe配置信息
     */
    internal fun getPppoe(c: CompositeDisposable, callback: ProductServiceCallback<PppoeResponse>) {
        callback.onStart()
        // The callback gets the PPPoE data on the main thread. A null data ends in onError.
        this.productService.getPppoeInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 设置PPPoe的拨号信息
     * @param c CompositeDisposable
     * @param request PppoeRequest
     * @param callback ProductServiceCallback<QuickInstallData>
     */
    internal fun setPppoe(c: CompositeDisposable, request: PppoeRequest, callback: ProductServiceCallback<QuickInstallData>) {
        callback.onStart()
        // The request is forwarded as given. Any failure, including a null data, ends in
        // callback.onError.
        this.productService.setPppoeInfo(request, config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 获取静态Ip配置信息
     * @param c CompositeDisposable
     * @param callback ProductServiceCallback<WanResponse>
     */
    internal fun getStaticIp(c: CompositeDisposable, callback: ProductServiceCallback<WanResponse>) {
        callback.onStart()
        // A failed description lookup becomes a default QuickInstallResponse, so getWanInfo still
        // runs. The WAN number is the text before the first "/": "1/x" gives "1", text without "/"
        // is used whole, and data that is not a WanNumDescriptionResponse gives "". Errors from
        // getWanInfo still reach onError.
        this.productService.getWanNumDescription(config())
            .onErrorResumeNext { Observable.just(QuickInstallResponse()) }
            .flatMap { result ->
                // 取描述中"/"前的部分作为WAN编号
                return@flatMap this.productService.getWanInfo(
                    if (result.data is WanNumDescriptionResponse) result.data?.description?.split("/")?.get(0) ?: "" else "",
                    config()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 设置静态Ip信息
     * @param c CompositeDisposable
     * @param request WanConfigRequest
     * @param callback ProductServiceCallback<QuickInstallData>
     */
    internal fun setStaticIp(c: CompositeDisposable, request: WanConfigRequest, callback: ProductServiceCallback<QuickInstallData>) {
        callback.onStart()
        // This follows the same callback pattern as setPppoe, with a WanConfigRequest.
        this.productService.setWanInfo(request, config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 验证SIM卡的PIN码
     * @param c CompositeDisposable
     * @param pin String
     */
    internal fun checkSimPinCode(c: CompositeDisposable, pin: String, callback: ProductServiceCallback<SimCodeResponse?>) {
        callback.onStart()
        // data is passed without !!, so a response with null data reaches onSuccess as null
        // instead of becoming an error.
        this.productService.checkSimPinCode(pin, config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 获取SIM卡状态
     * @param c CompositeDisposable
     * @param info HgBaseResponse
     * @param callback ProductServiceCallback<SimStatusResponse>
     */
    internal fun checkSimStatus(c: CompositeDisposable, info: HgBaseResponse, callback: ProductServiceCallback<SimStatusResponse>) {
        callback.onStart()
        // The response is delivered on the main thread. Null data becomes an error through the !!.
        this.productService
            .getSimStatus(config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }

    /**
     * 验证PUK码
     */
    internal fun checkSimPukCode(c: CompositeDisposable, puk: String, pin: String, callback: ProductServiceCallback<SimCodeResponse?>) {
        callback.onStart()
        // Both codes go to the service in the order puk, pin. As in checkSimPinCode, null data is
        // delivered to onSuccess.
        this.productService
            .checkSimPukCode(puk, pin, config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data) }, { callback.onError(it) })
            .addTo(c)
    }

    // ---------- 配网完成判断 ----------
    /**
     * 检查产品是否已配置
     */
    internal fun checkProductConfiguredState(
        c: CompositeDisposable,
        ctx: Context,
        config: (Boolean) -> Unit = {}
    ) {
        // The Boolean from the dispatcher is forwarded unchanged to config, then a configured
        // router opens the admin password page and a new one the Wi-Fi and admin settings.
        ConfigBindDispatcher.checkProductConfigState(
            c, ConfigManagerViewModelCheckProductConfiguredState2(config, ctx)
        )
    }

    /**
     * 获取Wifi/Web配置信息
     * @param c CompositeDisposable
     * @param wifi (WifiResponse) -> Unit
     * @param success (WebLoginResponse) -> Unit
     * @param failure (Throwable) -> Unit
     */
    fun getSecurityData(c: CompositeDisposable, wifi: (WifiResponse) -> Unit, success: (WebLoginResponse) -> Unit, failure: (Throwable) -> Unit) {
        // The Wi-Fi list is read first. The web login is requested only after the list has arrived
        // and been cast.
        this.productService.getWifInfoList(config())
            .flatMap {
                // The cast throws if data is null or of another type, which skips getWebLoginInfo
                // and sends the exception to failure.
                val data = it.data as WifiResponse
                // The mapper runs on the service's thread, before observeOn, so the wifi callback
                // is handed to runOnMain instead of being called directly.
                runOnMain { wifi(data) }
                return@flatMap this.productService.getWebLoginInfo(config())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it.data as WebLoginResponse) }, { failure(it) })
            .addTo(c)
    }

    /**
     * 更新Wifi/Web配置信息
     * @param c CompositeDisposable
     * @param success () -> Unit
     * @param failure (Throwable) -> Unit
     */
    fun setSecurityData(c: CompositeDisposable, web: () -> Pair<String, String>, wifi: () -> ConfigWifiViewBean, success: () -> Unit, failure: (Throwable) -> Unit) {
        // The four steps run strictly in sequence, and any failure skips the rest and calls
        // failure. Steps that already succeeded are not undone.
        this.productService.setFiLinkState("1", config())
            .flatMap {
                // web() is called only after setFiLinkState succeeds, on the thread that delivered
                // that response, which is not necessarily the main thread.
                val (account, password) = web()
                this.productService.setWebLoginInfo(account, password, config())
            }
            .flatMap { this.productService.getWifInfoList(config()) }
            .flatMap { SecurityWifiUpdateFunction(wifi, this)(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { failure(it) })
            .addTo(c)
    }

    /**
     * 获取Web信息
     * @param c CompositeDisposable
     * @param callback ProductServiceCallback<WebLoginResponse>
     */
    fun getWebData(c: CompositeDisposable, callback: ProductServiceCallback<WebLoginResponse>) {
        callback.onStart()
        // The current web login data is delivered to callback.onSuccess. Null data ends in
        // onError.
        this.productService.getWebLoginInfo(config())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
            .addTo(c)
    }


    /**
     * 设置网页信息
     * @param c CompositeDisposable
     * @param web () -> Pair<String, String>
     * @param callback ProductServiceCallback<QuickInstallData>
     */
    fun setWebData(c: CompositeDisposable, web: () -> Pair<String, String>, callback: ProductServiceCallback<QuickInstallData>) {
        callback.onStart()
        // web() runs right away on the caller's thread, after onStart. An exception from it
        // propagates to the caller without onError being called.
        web().let { data ->
            this.productService.setWebLoginInfo(data.first, data.second, config())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onSuccess(it.data!!) }, { callback.onError(it) })
                .addTo(c)
        }
    }

    /**
     * 获取2.4Wifi的输入规则
     *
     */
    fun get2gWifiSsidInputRule(): Pair<Boolean, Int> {
        // The same pair is returned for every product type, whatever is currently stored in
        // ConfigProductMemory.
        return Pair(true, 0x1C /* 28 */)
    }

    /**
     * 获取5GWifi的参数
     */
    fun get5gWifiIndex(): String {
        // The product type is read from ConfigProductMemory on each call. The three listed types
        // get "5"; any other type, such as ROUTER_XR2142T, gets "9".
        return when (ConfigProductMemory.productCategory.productType) {
            ProductType.ROUTER_SR3101FA,
            ProductType.ROUTER_SR3101FA_PLUS,
            ProductType.ROUTER_SR5301ZA -> "5"
            else -> "9"
        }
    }

    /**
     * A new list with four entries in a fixed order is built on every call, so callers may change
     * it freely.
     */
    internal fun getProducts(): List<ConfigUserManagerBean> {
        val list = mutableListOf<ConfigUserManagerBean>()
        list.add(ConfigUserManagerBean(name = "雷神 X3", desc = "电竞路由器", productType = ProductType.ROUTER_SR3101FA))
        list.add(ConfigUserManagerBean(name = "雷神 X3 Plus", desc = "电竞路由器", productType = ProductType.ROUTER_SR3101FA_PLUS))
        list.add(ConfigUserManagerBean(name = "雷神 X4", desc = "电竞路由器", productType = ProductType.ROUTER_SR5301ZA))
        list.add(ConfigUserManagerBean(name = "雷神 X5", desc = "电竞路由器", productType = ProductType.ROUTER_XR2142T))
        return list
    }
}
