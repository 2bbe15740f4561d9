/*
 * Drives the router's internet-access setup: cellular dialing, wired DHCP, PPPoE and static IP,
 * plus SIM status and PIN/PUK checks. Each runs one request on ProductServiceManager's service and
 * is observed on the Android main thread. Every subscription goes into the caller's
 * CompositeDisposable, so disposing it cancels pending work, including the nested request that
 * setCellular starts. The cellular and DHCP paths drive a LoadingUtils overlay themselves and, on
 * success, rewrite the cached topology in RouterRepository and the WAN info LiveData. The PPPoE,
 * static IP and SIM paths report through a ProductServiceCallback, calling onStart before the
 * request.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.PppoeRequest
import realtek.smart.welmerex.com.device.bussiness.PppoeResponse
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SimCodeResponse
import realtek.smart.welmerex.com.device.bussiness.SimStatusResponse
import realtek.smart.welmerex.com.device.bussiness.UpLinkNetworkMode
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanNumDescriptionResponse
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

/**
 *
 * Description: 访问互联网方式VM，提供有线拔号和蜂窝拔号的能力
 */
class InternetAccessTypeViewModel : AbstractProductViewModel() {

    /**
     * Returns the repository's processor itself, so a subscriber gets the latest cached topology
     * and every later update.
     */
    fun getTopology(): BehaviorProcessor<Lg6121fTopology> {
        return RouterRepository.get().queryTopology()
    }

    /**
     * True only when the connection state LiveData holds REMOTE; a null value counts as local.
     */
    fun isRemoteInvoke(): Boolean {
        return RouterRepository.get().clientConnectStateLiveData.value == ClientConnectState.REMOTE
    }

    /**
     * For a remote client the action runs only from the dialog's sure button, and cancelling drops
     * it; a local client runs it at once.
     */
    fun showDialogIfRemoteInvoke(action: () -> Unit) {
        if (isRemoteInvoke()) {
            MFDialogUtils.showConfirmDialog(
                strRes(R.string.product_router_dlg_prompt),
                strRes(R.string.product_router_dlg_go_on),
                strRes(R.string.product_router_dlg_cancel),
                strRes(R.string.product_router_networking_method_remote_change_dlg_title)
            )
                .sureClick {
                    action()
                }.show()
        } else {
            action()
        }
    }

    /**
     * 4G 拔号
     */
    fun setCellular(
        c: CompositeDisposable
    ) {
        // The overlay is shared by both nested subscriptions below, and each path ends it with
        // showSuccess, showFail or finish.
        val loadingUtils = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // 先检测卡状态
        val d = ProductServiceManager.getService().getSimStatus(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null data throws here; RxJava routes an exception from an onNext lambda to the
                // error consumer below, so it shows the set-up failure.
                when (it.data!!.simState) {
                    "0" -> {
                        loadingUtils.showFail(strRes(R.string.product_router_sim_checking_empty_please_insert_sim))
                    }

                    "1", "2", "3" -> {
                        // Only codes "1", "2" and "3" switch the uplink mode; "0", "4" and any
                        // unknown code stop with a failure message and no mode change.
                        val inner = ProductServiceManager.getService()
                            .setUpLinkNetworkMode(UpLinkNetworkMode("1"), ProductServiceParameter.default())
                            .observeOn(AndroidSchedulers.mainThread())
                        // On success the cached topology and WAN info are marked cellular before
                        // the overlay reports success; this nested disposable also goes into c.
                        inner.subscribe({ t: QuickInstallResponse<QuickInstallData> ->
                            updateWanInfoWithWiredByCellular(c) {
                                loadingUtils.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                            }
                        }, { throwable ->
                            if (!isRemoteInvoke()) {
                                // An ApiException shows the message from its exceptionBean when
                                // present, else the generic set-up failure text; other throwables
                                // get the generic text.
                                if (throwable is ApiException) {
                                    val errorMsg =
                                        throwable.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                                    loadingUtils.showFail(errorMsg)

                                } else {
                                    loadingUtils.showFail(strRes(R.string.product_router_loading_set_up_fail))
                                }
                            } else {
                                // With a remote client the overlay closes without any failure
                                // message.
                                loadingUtils.finish()
                            }
                        }).addTo(c)
                    }

                    "4" -> {
                        loadingUtils.showFail(strRes(R.string.product_router_sim_invalid_state_change))
                    }

                    else -> {//不识别的SIM CARD状态码
                        loadingUtils.showFail(strRes(R.string.product_router_sim_invalid_state_change))
                    }
                }
            }, { throwable ->
                if (!isRemoteInvoke()) {
                    // Same remote-aware mapping as the uplink errors; a failed status query never
                    // reaches the uplink step.
                    if (throwable is ApiException) {
                        val errorMsg = throwable.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingUtils.showFail(errorMsg)

                    } else {
                        loadingUtils.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                } else {
                    loadingUtils.finish()
                }
            })
        // Only the status query is added here; the uplink request is added to c when it starts.
        d.addTo(c)
    }

    /**
     * 有线Dhcp拔号
     */
    fun setDhcp(c: CompositeDisposable) {
        val loadingUtils = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // DHCP needs no request body; on success router mode and the DHCP address type are
        // recorded locally through the public updateWanInfoWithWired.
        val d = ProductServiceManager.getService().setDhcpInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: QuickInstallResponse<QuickInstallData> ->
                updateWanInfoWithWired(c, ProductNetworkWorkMode.ROUTER, ProductAddressType.DHCP) {
                    loadingUtils.showSuccess(strRes(R.string.product_router_loading_set_up_success))
                }
            }, { throwable ->
                if (!isRemoteInvoke()) {
                    // Errors follow the same remote-aware mapping as setCellular.
                    if (throwable is ApiException) {
                        val errorMsg =
                            throwable.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                        loadingUtils.showFail(errorMsg)

                    } else {
                        loadingUtils.showFail(strRes(R.string.product_router_loading_set_up_fail))
                    }
                } else {
                    loadingUtils.finish()
                }
            })
        d.addTo(c)
    }

    /**
     * 查询Pppoe信息
     */
    fun getPppoe(c: CompositeDisposable, callback: ProductServiceCallback<PppoeResponse>) {
        // onStart runs synchronously on the caller's thread before the request; onSuccess or
        // onError arrives later on the main thread.
        callback.onStart()
        // Because of data!!, a response without data ends in callback.onError with a
        // NullPointerException; an exception thrown by onSuccess lands in onError too.
        val d = ProductServiceManager.getService().getPppoeInfo(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: QuickInstallResponse<PppoeResponse> ->
                callback.onSuccess(t.data!!)
            }, { t: Throwable ->
                callback.onError(t)
            })
        d.addTo(c)
    }

    /**
     * 有线Pppoe拔号
     */
    fun setPppoe(c: CompositeDisposable, request: PppoeRequest, callback: ProductServiceCallback<QuickInstallData>) {
        callback.onStart()
        // Sends the caller's PppoeRequest unchanged; the null-data and callback rules of getPppoe
        // apply.
        val d = ProductServiceManager.getService().setPppoeInfo(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: QuickInstallResponse<QuickInstallData> ->
                callback.onSuccess(t.data!!)
            }, { t: Throwable ->
                callback.onError(t)
            })
        d.addTo(c)
    }

    /**
     * 获取STATIC IP 默认信息
     */
    fun getStaticIp(
        c: CompositeDisposable,
        callback: ProductServiceCallback<WanResponse>
    ) {
        callback.onStart()
        // onErrorResumeNext below turns a failed description lookup into an empty response, so the
        // WAN query still runs.
        val d = ProductServiceManager.getService().getWanNumDescription(ProductServiceParameter.defaultIgnoreError())
            .onErrorResumeNext {
                Observable.just(QuickInstallResponse<WanNumDescriptionResponse>())
            }
            .flatMap {
                // Without description data the WAN info is queried with an empty string argument.
                val wan = if (it.data == null) {
                    ProductServiceManager.getService().getWanInfo("", ProductServiceParameter.default())
                } else {
                    // Only the first slash-separated segment is sent: "a/b" gives "a"; a null
                    // description becomes "", splits to [""], and "" is sent.
                    val descriptionList = it.data?.description.orEmpty().split("/")
                    ProductServiceManager.getService().getWanInfo(
                        if (descriptionList.isEmpty()) "" else descriptionList[0],
                        ProductServiceParameter.default()
                    )
                }
                // The inner observable replaces the description response, so subscribers see only
                // the WAN info response, and its failure reaches onError.
                wan
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: QuickInstallResponse<WanResponse> ->
                callback.onSuccess(t.data!!)
            }, { t: Throwable ->
                callback.onError(t)
            })
        d.addTo(c)
    }


    /**
     * StaticIP拔号
     */
    fun setStaticIp(
        c: CompositeDisposable,
        request: WanConfigRequest,
        callback: ProductServiceCallback<QuickInstallData>
    ) {
        callback.onStart()
        // Sends the caller's WanConfigRequest as is; unlike setDhcp, no overlay or local topology
        // is touched here.
        val d = ProductServiceManager.getService().setWanInfo(request, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: QuickInstallResponse<QuickInstallData> ->
                callback.onSuccess(t.data!!)
            }, { t: Throwable ->
                callback.onError(t)
            })
        d.addTo(c)
    }

    fun getSimStatus(c: CompositeDisposable, callback: ProductServiceCallback<SimStatusResponse>) {
        callback.onStart()
        val d = ProductServiceManager.getService().getSimStatus(ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A missing data field ends in onError through the thrown NullPointerException.
                callback.onSuccess(it.data!!)
            }, {
                callback.onError(it)
            })
        d.addTo(c)
    }

    fun checkSimPinCode(c: CompositeDisposable, pin: String, callback: ProductServiceCallback<SimCodeResponse?>) {
        callback.onStart()
        val d = ProductServiceManager.getService().checkSimPinCode(pin, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // No !! here, so a null data reaches onSuccess as null, as the nullable callback
                // type allows.
                callback.onSuccess(it.data)
            }, {
                callback.onError(it)
            })
        d.addTo(c)
    }

    fun checkSimPukCode(c: CompositeDisposable, puk: String, pin: String, callback: ProductServiceCallback<SimCodeResponse?>) {
        callback.onStart()
        // The PUK and the new PIN go in one request; null data passes through as in
        // checkSimPinCode.
        val d = ProductServiceManager.getService().checkSimPukCode(puk, pin, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onSuccess(it.data)
            }, {
                callback.onError(it)
            })
        d.addTo(c)
    }

    internal fun updateWanInfoWithWiredByCellular(
        c: CompositeDisposable,
        block: (Boolean) -> Unit = {}
    ) {
        // The empty string only starts the chain and is emitted at its end; the observer ignores
        // it.
        val resultString = ""
        val d = Observable.just(resultString)
            .map {
                val repository = RouterRepository.get()
                // Throws when the topology processor holds no value yet, which ends in
                // block(false); otherwise the topology is changed in place and then passed to
                // updateTopology.
                val topology = repository.queryTopology().value!!
                topology.main.wanIp = ProductServiceManager.getService().getWanIp()
                topology.main.networkConnectType = ProductNetworkType.Cellular.type
                repository.updateTopology(topology)
                repository
            }
            .map { repository ->
                repository.wanInfoLiveData.value?.let {
                    // If the WAN info LiveData is empty this step is skipped and block still gets
                    // true; postValue can be called from any thread, so the thread running this
                    // map does not matter.
                    it.networkConnectType = ProductNetworkType.Cellular.type
                    repository.wanInfoLiveData.postValue(it)
                }
                resultString
            }.compose(SchedulersTransformer.observableToMain())
            .subscribe({
                // Any exception in the map steps lands in the error consumer and yields false.
                block(true)
            }, {
                block(false)
            })
        d.addTo(c)
    }

    /**
     * 按有线方式更新拓扑和WAN信息
     */
    fun updateWanInfoWithWired(
        c: CompositeDisposable, m: ProductNetworkWorkMode, a: ProductAddressType, b: (Boolean) -> Unit = {}
    ) {
        // The work mode string goes first to setWanLinkMode on the service, then into the
        // topology's wanLinkMode.
        val d = Observable.just(m.mode)
            .map {
                ProductServiceManager.getService().setWanLinkMode(it)
                it
            }
            .map {
                val repository = RouterRepository.get()
                // Same in-place topology update as the cellular variant, plus link mode and
                // address type; a missing topology value ends with b(false).
                val topology = repository.queryTopology().value!!
                topology.main.wanIp = ProductServiceManager.getService().getWanIp()
                topology.main.wanLinkMode = it
                topology.main.addressType = a.type
                topology.main.networkConnectType = ProductNetworkType.Wired.type
                repository.updateTopology(topology)
                repository
            }
            .map {
                // Only addressType and networkConnectType change in the WAN info; the link mode is
                // recorded in the topology alone.
                it.wanInfoLiveData.value?.let { wanInfo ->
                    wanInfo.addressType = a.type
                    wanInfo.networkConnectType = ProductNetworkType.Wired.type
                    it.wanInfoLiveData.postValue(wanInfo)
                }
                ""
            }.compose(SchedulersTransformer.observableToMain())
            .subscribe({
                // b gets true once all three steps finish; callers that pass nothing get the empty
                // default.
                b(true)
            }, {
                b(false)
            })
        d.addTo(c)
    }

    private fun updateWanInfoWithWired(
        c: CompositeDisposable,
        wanIp: String,
        networkWorkMode: ProductNetworkWorkMode,
        addressType: ProductAddressType,
        block: (Boolean) -> Unit = {}
    ) {
        // Must come before the call below, because the public overload copies
        // ProductServiceManager.getService().getWanIp() into the topology.
        ProductServiceManager.getService().setWanIp(wanIp)
        // With wanIp already set, this call resolves to the public four-parameter overload.
        updateWanInfoWithWired(c, networkWorkMode, addressType, block)
    }

}
