/*
 * Backs the router home screen by forwarding work to the RouterRepository singleton and the shared
 * ProductServiceManager service, and by deriving display values from the repository's main-router
 * topology entry. Construction resets the service and applies the visitor mode; initRouterService,
 * startWork and stopWork are synchronized on this view model. The QoS, firewall and ambient-light
 * setters each show a top loading dialog, call the service, move to the main thread and report the
 * outcome through a callback, disposing their own subscription in either branch. A per-user guide
 * flag is kept in the device database and announced through upGlideGuideSubject.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.subjects.BehaviorSubject

import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.AmbientLightingInfo
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.RouterExamination
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.UserProductAttrPo
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class ProductHomeViewModel : AbstractProductViewModel() {

    /**
     * Holds the requested page index; jumpToPage uses postValue, so a page switch can be requested
     * from any thread.
     */
    var pageSwitchLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Defaults to LOCAL until a caller assigns another state.
     */
    var clientConnectState: ClientConnectState = ClientConnectState.LOCAL
    /**
     * Being a BehaviorSubject, it replays the latest guide event, so a screen that subscribes
     * after checkUpGlideGuide has fired still receives it.
     */
    var upGlideGuideSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    /**
     * Resets the shared service to defaults first and only then applies this product's visitor
     * mode, so the mode set here is the last one written.
     */
    init {
        ProductServiceManager.getService()
            .setDefault()
            .setVisitorMode(productVisitorMode)
    }

    fun jumpToPage(index: Int) = pageSwitchLiveData.postValue(index)

    /**
     * Locks on this view model so setup cannot interleave with startWork or stopWork from another
     * thread; the MAC, WAN IP, WAN link mode and model name come from the base class.
     */
    @Synchronized
    fun initRouterService(c: CompositeDisposable) {
        RouterRepository.get()
            .initRouterService(
                c,
                productMac,
                productWanIp,
                productWanLinkMode,
                productType.deviceModelName
            )
    }

    @Synchronized
    fun startWork() {
        RouterRepository.get().startWork()
    }

    @Synchronized
    fun stopWork() {
        RouterRepository.get().stopWork()
    }

    /**
     * Each of these properties calls RouterRepository.get() on every read, so they return whatever
     * objects the repository currently holds rather than values captured by this class.
     */
    val clientConnectStateLiveData: MutableLiveData<ClientConnectState>
        get() = RouterRepository.get().getClientConnectStateLiveData()

    val routerOnlineLiveData: MutableLiveData<Boolean>
        get() = RouterRepository.get().getRouterOnlineLiveData() //路由器在线状态

    val routerRestoreLiveData: MutableLiveData<Boolean>
        get() = RouterRepository.get().getRouterRestoreLiveData()

    fun queryTopology(): BehaviorProcessor<Xr2142tTopology> =
        RouterRepository.get().queryTopology()

    val routerInfo: Xr2142tTopology.MainRouter?
        get() = RouterRepository.get().getMainRouterInfo()

    val routerUnbindingLiveData: MutableLiveData<Boolean>
        get() = RouterRepository.get().getRouterUnbindingLiveData()

    val routerExaminationLiveData: MutableLiveData<RouterExamination>
        get() = RouterRepository.get().getRouterExaminationLiveData()

    /**
     * The three link-mode checks compare the service's current WAN link mode with each enum's mode
     * value; a mode matching none of them leaves all three false.
     */
    val isRouterWanLinkMode: Boolean
        get() = ProductServiceManager.getService().getWanLinkMode() == ProductNetworkWorkMode.ROUTER.mode

    val isBridgeWanLinkMode: Boolean
        get() = ProductServiceManager.getService().getWanLinkMode() == ProductNetworkWorkMode.BRIDGE.mode

    val isRelayWanLinkMode: Boolean
        get() = ProductServiceManager.getService().getWanLinkMode() == ProductNetworkWorkMode.RELAY.mode

    /**
     * Only the exact netState "0" counts as offline; a missing router or any other state yields
     * false.
     */
    val isOffline: Boolean
        get() = "0" == routerInfo?.netState

    /**
     * Counts the repository's online device list at each read, e.g. three devices give "3".
     */
    val activeDeviceCount: String
        get() = RouterRepository.get().getOnlineDevices().size.toString()

    val addressTypeDesc: String
        get() = DeviceHelper.getMainRouterAccessType(
            routerInfo?.wanLinkMode,
            routerInfo?.addressType
        )

    /**
     * Unlike addressTypeDesc, this reads the live service link mode instead of the topology;
     * router mode and any unrecognised mode fall to the else branch and return an empty label.
     */
    val addressTypeDesc2: String
        get() {
            return when (ProductServiceManager.getService().getWanLinkMode()) {
                ProductNetworkWorkMode.BRIDGE.mode -> {
                    strRes(R.string.product_router_details_access_method_bridging2)
                }
                ProductNetworkWorkMode.RELAY.mode -> {
                    strRes(R.string.product_router_details_access_method_wifi_relay)
                }
                else -> {
                    ""
                }
            }
        }

    val runUpTime: Pair<String, String>
        get() = DeviceHelper.getRouterRunUpTime(routerInfo?.upTime)

    /**
     * Falls back to "1%" when no main-router info is loaded; cpuUsage uses the same fallback.
     */
    val ramUsage: String
        get() = routerInfo?.ramUsage ?: "1%"

    val cpuUsage: String
        get() = routerInfo?.cpuUsage ?: "1%"

    val wifiName: String
        get() = routerInfo?.wifi24Ssid ?: ""

    val ledSwitch: String?
        get() = routerInfo?.ledSwitch

    val ledLightLevel: String?
        get() = routerInfo?.ledLightLevel

    /**
     * These three flags read as false when routerInfo is null, so an unloaded router shows QoS,
     * firewall and restore as off.
     */
    val isQosAccelerator: Boolean
        get() = routerInfo?.isQosAccelerator ?: false

    val isFirewall: Boolean
        get() = routerInfo?.isFirewall ?: false

    val isRestore: Boolean
        get() = routerInfo?.isRestore ?: false

    fun setQos(enable: Boolean, result: (success: Boolean) -> Unit) {
        val dialog = LoadingUtils.showTop(if (enable) "开启中..." else "关闭中...")
        var d: Disposable? = null
        // The service receives "1" to enable and "0" to disable; the subscription disposes itself
        // inside each callback, so no outside container needs to hold it.
        d = ProductServiceManager.getService()
            .setQosAccelerator(
                if (enable) "1" else "0",
                ProductServiceParameter.default()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    d?.dispose()
                    dialog.finish()
                    // Changes a copy of the cached router rather than the shared object, then
                    // hands it to the repository; with no router info the copy is null and null is
                    // passed on.
                    val router = routerInfo?.copy()
                    router?.qosAcceleratorEnable = if (enable) "1" else "0"
                    RouterRepository.get().updateRouterInfo(router)
                    result(true)
                },
                {
                    d?.dispose()
                    // On failure the cached router is left unchanged.
                    dialog.showFail(if (enable) "开启失败" else "关闭失败")
                    result(false)
                }
            )
    }

    fun setFirewall(enable: Boolean, result: (success: Boolean) -> Unit) {
        val dialog = LoadingUtils.showTop(if (enable) "防火墙开启中..." else "防火墙关闭中...")
        var d: Disposable? = null
        d = ProductServiceManager.getService()
            .setFirewall(if (enable) "1" else "0", ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    d?.dispose()
                    // Success writes the flag into the examination LiveData's current value in
                    // place; no setValue or postValue follows, so observers are not notified by
                    // this write, and the topology cache is only updated by
                    // updateDatabaseWithFirewall.
                    RouterRepository.get().getRouterExaminationLiveData().value?.fireWallEnable =
                        if (enable) "1" else "0"
                    dialog.showSuccess(if (enable) "防火墙开启成功" else "防火墙关闭成功")
                    result(true)
                },
                {
                    d?.dispose()
                    dialog.showFail(if (enable) "防火墙开启失败" else "防火墙关闭失败")
                    result(false)
                }
            )
    }

    /**
     * For example, enable=true copies the cached router, sets fireWallEnable to "1" and stores the
     * copy through the repository.
     */
    fun updateDatabaseWithFirewall(enable: Boolean) {
        val router = routerInfo?.copy()
        router?.fireWallEnable = if (enable) "1" else "0"
        RouterRepository.get().updateRouterInfo(router)
    }

    fun setAmbientLighting(
        ledSwitch: String,
        ledLightLevel: String,
        result: (success: Boolean) -> Unit
    ) {
        // Success leaves the cached router untouched; updateDBWithAmbientLighting is the separate
        // call that stores the new switch and level.
        val info = AmbientLightingInfo(ledSwitch = ledSwitch, lightLevel = ledLightLevel)
        val dialog = LoadingUtils.showTop("氛围灯设置中...")
        var d: Disposable? = null
        d = ProductServiceManager.getService()
            .setAmbientLighting(info, ProductServiceParameter.default())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    d?.dispose()
                    dialog.showSuccess("氛围灯设置成功")
                    result(true)
                },
                {
                    d?.dispose()
                    dialog.showFail("氛围灯设置失败")
                    result(false)
                }
            )
    }

    fun updateDBWithAmbientLighting(ledSwitch: String, ledLightLevel: String) {
        val router = routerInfo?.copy()
        router?.ledSwitch = ledSwitch
        router?.ledLightLevel = ledLightLevel
        RouterRepository.get().updateRouterInfo(router)
    }

    fun clearRouterData() = RouterRepository.get().clearData()

    @Synchronized
    fun checkUpGlideGuide() {
        var d: Disposable? = null
        // The username is read once and used both for the lookup and for a new row if one is
        // needed.
        val username = ProviderManager.userProvider.username
        Flowable.just(username)
            .flatMap {
                DeviceDatabase.getInstance().userProductAttrDao.queryByUsername(it)
            }
            .flatMap {
                // With no row for this user, a row with the guide flag set to true is inserted and
                // emitted, so the first check for a user shows the guide; otherwise only the first
                // returned row is used.
                if (it.isEmpty()) {
                    // 第一次执行
                    val po = UserProductAttrPo()
                    po.username = username
                    po.x1UpGlideGuide = true
                    DeviceDatabase.getInstance().userProductAttrDao.insert(po)
                    Flowable.just(po)
                } else {
                    Flowable.just(it[0])
                }
            }
            .compose(SchedulersTransformer.flowableToMain())
            .also {
                d = it.subscribe(
                    {
                        d?.dispose()
                        // Only a true flag emits; a false flag or an error leaves the subject
                        // silent.
                        if (it.x1UpGlideGuide) {
                            upGlideGuideSubject.onNext(Any())
                        }
                    },
                    {
                        d?.dispose()
                    }
                )
            }
    }

    fun closeUpGlideGuide() {
        var d: Disposable? = null
        val username = ProviderManager.userProvider.username
        Flowable.just(username)
            .flatMap {
                val dao = DeviceDatabase.getInstance().userProductAttrDao
                // Uses the synchronous query inside flatMap, so the read and update run on
                // whatever thread the stream is on before the transformer switches to main.
                val po = dao.queryByUsernameSync(username)
                // A user with no row makes the stream fail; the error branch only disposes, so no
                // row is created here.
                if (po != null) {
                    po.x1UpGlideGuide = false
                    dao.update(po)
                    Flowable.just(po)
                } else {
                    Flowable.error(Throwable())
                }
            }
            .compose(SchedulersTransformer.flowableToMain())
            .also {
                d = it.subscribe(
                    {
                        d?.dispose()
                    },
                    {
                        d?.dispose()
                    }
                )
            }
    }
}
