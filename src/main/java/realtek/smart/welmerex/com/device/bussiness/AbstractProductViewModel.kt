/*
 * Base ViewModel for product screens. Each product attribute (type, MAC, area, online flag, WAN
 * details, names) is read from ProductManagerMemory, and ProductManagerSp is used when the memory
 * value is empty. On top of that it runs one-shot calls: unbinding the product, setting the FiLink
 * state, syncing the device name to the router, and storing or checking an ignored firmware
 * version. Most subscriptions dispose themselves from their own success or error callback rather
 * than being tied to the ViewModel. Only the second unbindingProduct adds its subscription to a
 * caller-supplied CompositeDisposable.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.base.utils.delay
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.UserProductUpgradePo
import realtek.smart.welmerex.com.device.repository.file.ProductManagerSp
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.UnbindingDeviceRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.util.UserDeviceUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

abstract class AbstractProductViewModel : ViewModel() {


    /**
     * Static accessors, so code without a ViewModel instance can read or update the current
     * product.
     */
    companion object {
        val productType: ProductType
            get() {
                // Memory value wins. ProductManagerSp is read only when the memory string is
                // empty, and getProductType then turns the string into a ProductType.
                var productType = ProductManagerMemory.productType
                if (TextUtils.isEmpty(productType)) {
                    productType = ProductManagerSp.productType
                }
                return getProductType(productType)
            }

        val productMac: String
            get() {
                var s = ProductManagerMemory.productMac
                if (TextUtils.isEmpty(s)) {
                    s = ProductManagerSp.productMac
                }
                return MacAddressUtils.removeFormatMac(s)
            }

        /**
         * The local name is written to memory only, so after a process restart productLocalName
         * falls back to "--".
         */
        fun updateProductLocalName(name: String) {
            ProductManagerMemory.productLocalName = name
        }

        /**
         * The name is written to both stores, so productPlatformName still finds it after memory
         * is cleared.
         */
        fun updateProductPlatformName(name: String) {
            ProductManagerSp.productPlatformName = name
            ProductManagerMemory.productPlatformName = name
        }
    }

    /**
     * 创建时读取的 product mac 缓存（内存优先，否则取本地存储）
     */
    val productMac = Companion.productMac

    /**
     * Both instance values are captured once, at construction. Store changes made later are not
     * seen here, unlike the getters below, which re-read on every access.
     */
    val productType = Companion.productType

    /**
     * Lazy, so ProviderManager is only touched when username is first needed.
     */
    private val userProvider by lazy { ProviderManager.userProvider }
    val username by lazy { userProvider.username }

    val productArea: String
        get() {
            var s = ProductManagerMemory.productArea
            if (TextUtils.isEmpty(s)) {
                s = ProductManagerSp.productArea
            }
            return s
        }

    val productOnline: Boolean
        get() {
            var productOnline = ProductManagerMemory.productOnline
            if (TextUtils.isEmpty(productOnline)) {
                productOnline = ProductManagerSp.productOnline
            }
            // toBoolean yields true only for "true" in any letter case. An empty or other string
            // gives false.
            return productOnline.toBoolean()
        }

    val productWanIp: String
        get() {
            var wanIp = ProductManagerMemory.productWanIp
            if (TextUtils.isEmpty(wanIp)) {
                wanIp = ProductManagerSp.productWanIp
            }
            return wanIp
        }

    val productWanLinkMode: String
        get() {
            var linkMode = ProductManagerMemory.productWanLinkMode
            if (TextUtils.isEmpty(linkMode)) {
                linkMode = ProductManagerSp.productWanLinkMode
            }
            return linkMode
        }

    val productVisitorMode: Boolean
        get() {
            var visitorMode = ProductManagerMemory.productVisitorMode
            if (TextUtils.isEmpty(visitorMode)) {
                visitorMode = ProductManagerSp.productVisitorMode
            }
            return visitorMode.toBoolean()
        }

    val productLocalName: String
        get() {
            val localName = ProductManagerMemory.productLocalName
            // There is no ProductManagerSp fallback for the local name; "--" stands in when memory
            // is empty.
            return if (TextUtils.isEmpty(localName)) "--" else localName
        }

    val productPlatformName: String
        get() {
            var platformName = ProductManagerMemory.productPlatformName
            if (TextUtils.isEmpty(platformName)) {
                platformName = ProductManagerSp.productPlatformName
            }
            return platformName
        }

    /**
     * 是否为趣玩游戏路由器
     */
    val isFunGame: Boolean
        get() = productType == ProductType.ROUTER_SR5301ZA

    /**
     * 是否支持安装齐游游戏服务
     * isSupportInstallQiYouGame
     */
    val isSupportInstallQiYouGame: Boolean
        get() = productType == ProductType.ROUTER_SR3101FA || productType == ProductType.ROUTER_SR3101FA_PLUS

    fun unbindingProduct() {
        // In visitor mode no unbind request is sent.
        if (productVisitorMode){
            return
        }
        val request = UnbindingDeviceRequest(username, productMac)
        var d: Disposable? = null
        // Fire-and-forget: the response and any error are ignored, and the subscription disposes
        // itself when either arrives.
        d = DeviceApi.deviceService().unbindingDevice(request)
            .compose(SchedulersTransformer.observableToMain())
            .subscribe(
                {
                    d?.dispose()
                },
                {
                    d?.dispose()
                }
            )
    }

    /**
     * Shows a loading dialog and unbinds. clearData runs inside map, after processException, so it
     * only runs for a response that reaches map. After the success message, the app jumps to its
     * main screen 1200 ms later.
     */
    fun unbindingProduct(c: CompositeDisposable, clearData: () -> Unit) {
        // In visitor mode the method returns before the dialog is shown, and clearData never runs.
        if (productVisitorMode){
            return
        }
        val dialog = LoadingUtils.showTop(strRes(R.string.product_router_binding_loading_unbinding))
        val request = UnbindingDeviceRequest(username, productMac)
        DeviceApi.deviceService().unbindingDevice(request)
            .compose(ResponseTransformer.processException())
            .map {
                clearData()
            }
            .compose(SchedulersTransformer.observableToMain())
            .subscribe(
                {
                    dialog.showSuccess(strRes(R.string.product_router_binding_loading_unbinding_success))
                    delay(1200) {
                        ProviderManager.appProvider.jumpToAppMain()
                    }
                },
                { throwable ->
                    if (throwable is ApiException) {
                        val exceptionBean = throwable.exceptionBean
                        // The server's message is shown when the ApiException carries one;
                        // otherwise the generic failure string is shown.
                        val msg = exceptionBean?.msg
                            ?: strRes(R.string.product_router_binding_loading_unbinding_fail)
                        dialog.showFail(msg)
                    } else {
                        dialog.showFail(strRes(R.string.product_router_binding_loading_unbinding_fail))
                    }
                }
            )
            .addTo(c)
    }

    /**
     * Sends the status with remote parameters and ignores the outcome.
     */
    fun setFiLinkStatus(status: String) {
        var d: Disposable? = null
        d = ProductServiceManager.getService()
            .setFiLinkState(status, ProductServiceParameter.remote())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                d?.dispose()
            }, {
                d?.dispose()
            })
    }

    /**
     * Visitor mode emits the local name. Otherwise the name is fetched by MAC, pushed to the
     * router if it changed, and then emitted.
     */
    fun getProductName(): Observable<String> {
        var observable: Observable<String> = if (productVisitorMode) {
            Observable.just(productLocalName)
        } else {
            UserDeviceUtils.getDeviceName(productMac)
        }
        return observable.flatMap { name ->
            if (!productVisitorMode) {
                // Example: the local name is unset (so reads "--") and the fetched name is "Home".
                // setHgBaseInfo("Home") is sent, and memory is updated only when that call
                // succeeds. The fetched name is emitted at once, without waiting for the push.
                if (!TextUtils.isEmpty(name) && productLocalName != name) {
                    var d: Disposable? = null
                    d = ProductServiceManager.getService()
                        .setHgBaseInfo(name, ProductServiceParameter.default())
                        .subscribe({
                            updateProductLocalName(name)
                            d?.dispose()
                        }, {
                            d?.dispose()
                        })
                }
            }
            Observable.just(name)
        }
    }


    /**
     * Built fresh on each access from the construction-time type and the current area.
     */
    val productCategory: ProductCategory
        get() = ProductCategory(productType, productArea)

    fun isProductLocalState(): Boolean {
        // True only when the LiveData's current value is LOCAL; a null value gives false.
        return RouterRepository.get().getClientConnectStateLiveData()
            .getValue() == ClientConnectState.LOCAL
    }

    /**
     * Calls tipsAction unless the stored ignored version for this user and MAC equals
     * newestVersion. Example: stored "1.2" with newest "1.3" shows the tip; stored "1.2" with
     * newest "1.2" stays silent. No stored record also shows the tip.
     */
    fun checkRouterNewVersionStatus(newestVersion: String, tipsAction: () -> Unit) {
        var d: Disposable? = null
        d = DeviceDatabase.getInstance().userProductUpgradeDao
            .queryUpgrade(
                ProviderManager.userProvider.username, productMac
            )
            .onBackpressureLatest()
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    // Disposing first ends the DAO stream, so only the first emitted list is acted
                    // on.
                    d?.dispose()
                    if (it.isNotEmpty()) {
                        // Only the first record is compared.
                        val upgrade = it[0]
                        if (upgrade.firmwareVersionIgnore != newestVersion) {
                            tipsAction()
                        }
                    } else {
                        tipsAction()
                    }
                },
                {
                    d?.dispose()
                }
            )
    }


    /**
     * 设置用户路由固件版本倒计时未在提示升级
     */
    fun setProductUpgrade(ignoreVersion: String) { //固件版本
        // Builds the ignore record for the current user and MAC. The insert runs on the io
        // scheduler, and its result is discarded.
        val userProductUpgrade = UserProductUpgradePo()
        userProductUpgrade.username = ProviderManager.userProvider.username //用户id
        userProductUpgrade.mainRouterMac = productMac
        userProductUpgrade.firmwareVersionIgnore = ignoreVersion
        var d: Disposable? = null
        d = Observable.just(userProductUpgrade)
            .map {
                DeviceDatabase.getInstance().userProductUpgradeDao
                    .insert(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                d?.dispose()
            }, {
                d?.dispose()
            })
    }

    /**
     * 判断错误是否因设备固件不支持该命令，是则提示并回调 true
     */
    fun checkFirmwareVersionCompatibility(err: Throwable, interceptor: (Boolean) -> Unit) {
        // Only an ApiException whose code is DEVICE_RESULT_STATE_ERROR and whose message contains
        // "Unknown CmdType" (ignoring case) counts as unsupported firmware. For example, "unknown
        // cmdtype 9" matches. A null message becomes "", so it never matches, and every other
        // error reports false.
        if (err is ApiException) {
            val code = err.exceptionBean?.code
            val msg = err.exceptionBean?.msg ?: ""
            if (code != null && code == ApiErrorCode.DEVICE_RESULT_STATE_ERROR.code
                && msg.contains("Unknown CmdType", true)
            ) {
                // A warning toast is shown before the interceptor receives true.
                ToastUtils.toastWarning(strRes(R.string.product_router_firmware_upgrade_device_firmware))
                interceptor(true)
            } else {
                interceptor(false)
            }
        } else {
            interceptor(false)
        }
    }

}
