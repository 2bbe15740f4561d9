/*
 * Runs the product binding flow as one RxJava chain. It reads the device's base info and checks
 * that the reported MAC matches the MAC held in ConfigProductMemory. It then binds the device to
 * the user's family, names it through DeviceApi, and sets the FiLink state locally, falling back
 * to a remote call if that fails. Progress is reported only as ProductBindingStateEvent posts on
 * RxBus: one at the start and one delayed result after the chain ends. Each network step has its
 * own retryWhen policy with a fixed attempt limit and delay, and ConfigProductMemory must hold
 * baseInfo and productCategory before the no-argument startBinding runs.
 */
package realtek.smart.welmerex.com.device.config.binding

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ApiExceptionBean
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.FiLinkStatusException
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.MifonHomeBindingDeviceBean
import realtek.smart.welmerex.com.device.ProductBindingStateEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.device.repository.net.BindingDeviceRequest
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.EditDeviceNameRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils

object ProductBindingHelper {

    /**
     * Attempts allowed for getHgBaseInfo: the first call plus one retry, and only for errors that
     * are not ApiException.
     */
    private const val TIMES_GET_SN = 2

    /**
     * Default attempt limit for bindingDevice; with 4, the error reaches the caller on the fourth
     * failure, after three 5-second waits.
     */
    private const val TIMES_BIND_ROUTER = 4

    /**
     * Attempts allowed for each setFiLinkStatus call; 6 means up to five waits before
     * FiLinkStatusException is raised.
     */
    private const val TIMES_FI_LINK = 6

    /**
     * Starts the chain from ConfigProductMemory and returns at once; the outcome arrives only as
     * RxBus events.
     */
    fun startBinding() {
        // A missing MAC becomes an empty string, which is also what the result events carry.
        val productMac = ConfigProductMemory.baseInfo.mac ?: ""
        val productType = ConfigProductMemory.productCategory.productType
        // First event, sent synchronously before any network call; every final event passes true
        // in the same position.
        RxBus.get().post(ProductBindingStateEvent(MifonHomeBindingDeviceBean(productMac, false, productType)))
        var disposable: Disposable? = null
        disposable = getHgBaseInfo()
            .flatMap {
                // The MAC reported by the device decides whether binding goes ahead; a mismatch
                // ends the chain with DEVICE_BINDING_TYPE_ERROR, which the error callback turns
                // into the failure event's code and message.
                val mac = it.data!!.mac
                if (MacAddressUtils.macCompare(productMac, mac)) {
                    // The formatted MAC is stripped before it is sent to both the binding and the
                    // rename requests.
                    bindingDevice(
                        MacAddressUtils.removeFormatMac(productMac),
                        ConfigProductMemory.productCategory
                    )
                } else {
                    Observable.error(
                        ApiException(
                            ApiExceptionBean(
                                ApiErrorCode.DEVICE_BINDING_TYPE_ERROR.code,
                                strRes(R.string.product_router_binding_needs_connect_current_router_wifi)
                            )
                        )
                    )
                }
            }.flatMap { setFiLinkStatus(true) }
            // when the local FiLink call fails, try it again through the remote service
            .onErrorResumeNext {
                // setFiLinkStatus wraps every final failure in FiLinkStatusException, so a failed
                // local call is tried again as a remote call; any other error, such as a binding
                // failure, passes straight to the error callback.
                if (it is FiLinkStatusException) {
                    setFiLinkStatus(false)
                } else {
                    Observable.error(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The result is the FiLink response from the local or remote call, whichever
                // finished the chain; the binding and rename responses are not inspected here.
                val data = it.data!!
                if (data.isSuccess()) {
                    // Both result events are delayed by 1000 ms after the chain ends.
                    RxBus.get()
                        .postDelay(
                            ProductBindingStateEvent(
                                MifonHomeBindingDeviceBean(
                                    productMac,
                                    true,
                                    productType
                                )
                            ),
                            1000
                        )
                } else {
                    val bindingDeviceBean = MifonHomeBindingDeviceBean(productMac, true, productType)
                    bindingDeviceBean.isBindingSuccess = false
                    // The device's own failMsg is used when present; the generic failure string
                    // covers null.
                    bindingDeviceBean.failMsg = it.data!!.failMsg ?: strRes(R.string.product_router_binding_loading_fail)
                    RxBus.get().postDelay(ProductBindingStateEvent(bindingDeviceBean), 1000)
                }
            }, {
                val bindingDeviceBean = MifonHomeBindingDeviceBean(productMac, true, productType)
                bindingDeviceBean.isBindingSuccess = false
                if (it is ApiException) {
                    // An ApiException keeps its code and message, with ApiErrorCode.UNKNOWN
                    // filling any null part; other errors get only the generic failure message and
                    // do not set code.
                    bindingDeviceBean.code = it.exceptionBean?.code ?: ApiErrorCode.UNKNOWN.code
                    bindingDeviceBean.failMsg = it.exceptionBean?.msg ?: ApiErrorCode.UNKNOWN.msg
                } else {
                    bindingDeviceBean.failMsg = strRes(R.string.product_router_binding_loading_fail)
                }
                RxBus.get().postDelay(ProductBindingStateEvent(bindingDeviceBean), 1000)
                // The subscription is released on error and on completion, the two ways the chain
                // ends.
                disposable?.dispose()
            }) {
                disposable?.dispose()
            }

    }

    /**
     * Stores the given base info and derives the product category from its deviceType and
     * areaCode, so the no-argument flow reads them.
     */
    fun startBinding(baseInfo: HgBaseResponse) {
        ConfigProductMemory.baseInfo = baseInfo
        ConfigProductMemory.productCategory = ProductCategory(baseInfo.deviceType, baseInfo.areaCode)
        startBinding()
    }

    /**
     * Binds the device to the current user's family, then renames it with the product name for its
     * category, emitting the rename response; all of this runs on the io scheduler.
     */
    private fun bindingDevice(
        productMac: String,
        productCategory: ProductCategory,
        tryTimes: Int = TIMES_BIND_ROUTER,
        needHandleApiException: Boolean = true
    ): Observable<BaseMifonResponse> {
        // Username and familyId are read from the user provider at call time.
        val requestBean = ProviderManager.userProvider.let {
            BindingDeviceRequest(it.username, it.familyId, productMac)
        }
        return DeviceApi.deviceService()
            .bindingDevice(requestBean)
            .compose(ResponseTransformer.processException())
            .retryWhen {
                // The counter is local to this retryWhen, so each subscription counts from zero.
                val retryCount = AtomicInteger()
                // Trace with tryTimes 4: each failure raises the count before the checks below, so
                // the first failure leaves it at 1 and waits, and the fourth leaves it at 4 and
                // errors; the flatMap errors before takeWhile can end the handler.
                it.takeWhile { retryCount.getAndIncrement() < tryTimes }
                    .flatMap { throwable ->
                        DLog.d(
                            "RouterBindingHelper",
                            "bindingDevice() error, retryCount is $retryCount and  msg ${throwable.message}"
                        )
                        // With the default true, an ApiException is retried only for code 20011
                        // and any other API code fails at once; other throwables, or all
                        // throwables when false, go through invokeTryTimes.
                        if (needHandleApiException) {
                            if (throwable is ApiException) {
                                // The limit is checked before the code, so a 20011 on the last
                                // attempt still fails.
                                if (retryCount.get() >= tryTimes) {
                                    Observable.error(throwable)
                                } else if (throwable.exceptionBean?.code == 20011) {
                                    // only API error 20011 is retried
                                    Observable.timer(
                                        5,
                                        TimeUnit.SECONDS
                                    )
                                } else {
                                    Observable.error(throwable)
                                }
                            } else {
                                invokeTryTimes(retryCount, tryTimes, throwable)
                            }
                        } else {
                            invokeTryTimes(retryCount, tryTimes, throwable)
                        }
                    }
            }.flatMap {
                // The rename runs only after binding succeeds and sits after retryWhen, so a
                // rename failure is not retried.
                DeviceApi.deviceService().setDeviceName(
                    EditDeviceNameRequest(
                        productMac, ProductResourceManager.getProductName(
                            productCategory
                        )
                    )
                )
            }
            .compose(ResponseTransformer.processException())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Shared retry rule: once retryCount reaches tryTimes the throwable is rethrown, otherwise a
     * 5-second timer lets retryWhen resubscribe.
     */
    private fun invokeTryTimes(
        retryCount: AtomicInteger,
        tryTimes: Int,
        throwable: Throwable
    ): Observable<Long> =
        if (retryCount.get() >= tryTimes) {
            Observable.error(throwable)
        } else {
            Observable.timer(5, TimeUnit.SECONDS)
        }


    /**
     * Calls setFiLinkState either locally or remotely; the delay between retries is 2 seconds
     * locally and 5 remotely, so across six attempts the waits add up to at most 10 or 25 seconds.
     */
    private fun setFiLinkStatus(localInvoke: Boolean): Observable<QuickInstallResponse<QuickInstallData>> {
        val timeOut = if (localInvoke) 2L else 5L
        return ProductServiceManager.configService()
            .setFiLinkState(
                "1",
                ProductServiceParameter(
                    localInvoke,
                    isRemoteInvoke = !localInvoke
                )
            )
            .retryWhen {
                val retryCount = AtomicInteger()
                it.takeWhile {
                    retryCount.getAndIncrement() < TIMES_FI_LINK
                }.flatMap {
                    DLog.d(
                        "RouterBindingHelper",
                        "setFiLinkStatus() error,localInvoke is $localInvoke, retryCount is " +
                                "$retryCount and  msg ${it.message}"
                    )
                    // An ApiException is not retried; both paths wrap the failure in
                    // FiLinkStatusException carrying localInvoke, which startBinding uses to
                    // switch to the remote call.
                    if (it is ApiException) {
                        Observable.error(FiLinkStatusException(localInvoke, it.exceptionBean))
                    } else {
                        if (retryCount.get() >= TIMES_FI_LINK) {
                            Observable.error(FiLinkStatusException(localInvoke))
                        } else {
                            Observable.timer(timeOut, TimeUnit.SECONDS)
                        }
                    }
                }
            }
    }

    /**
     * Reads the device base info through the config service; its data supplies the MAC that
     * startBinding compares.
     */
    private fun getHgBaseInfo(): Observable<QuickInstallResponse<HgBaseResponse>> {
        return ProductServiceManager.configService().getHgBaseInfo(ProductServiceParameter.config())
            .retryWhen {
                val retryCount = AtomicInteger()
                it.takeWhile {
                    retryCount.getAndIncrement() < TIMES_GET_SN
                }.flatMap { throwable ->
                    DLog.d(
                        "RouterBindingHelper",
                        "getHgBaseInfo() error, retryCount is $retryCount and  msg ${throwable.message}"
                    )
                    // API errors fail at once; other errors get one retry after 2 seconds, since
                    // TIMES_GET_SN is 2.
                    if (throwable is ApiException) {
                        Observable.error(throwable)
                    } else {
                        if (retryCount.get() >= TIMES_GET_SN) {
                            Observable.error(throwable)
                        } else {
                            Observable.timer(2, TimeUnit.SECONDS)
                        }
                    }
                }
            }
    }
}
