/*
 * Keeps one shared, in-memory and on-disk view of an XR2142T router network for the product's
 * ViewModels. initRouterService must run first: it sets the lateinit main router MAC, link mode
 * and model that nearly every other method reads. startWork then starts independent Rx jobs that
 * poll the router service, query the cloud, and watch the local topology table. Polled topology
 * goes to saveTopologyToLocal, and table changes are republished through mTopologyProcessor. Edit
 * methods load the stored row, change it, mirror it into the mainRouter/childRouters/devices cache
 * with cacheTopology, and write it back; every subscription joins the CompositeDisposable passed
 * to initRouterService, so disposing that container stops all jobs.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ApiExceptionBean
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.core.util.removePredicate
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.RouterExamination
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.util.UserDeviceUtils

/**
 * 针对 XR2142T 各页面 ViewModel 共同使用到的异步任务和数据源
 */
class RouterRepository private constructor() {

    /**
     * get() always returns the single instance; the three intervals are seconds, used as delays
     * before each re-poll or retry.
     */
    companion object {

        /**
         * The instance is created once, on the first access to Holder, which happens here.
         */
        fun get(): RouterRepository =
            Holder.getInstance()

        /**
         * Delay before the topology request is repeated after each successful completion.
         */
        private const val INTERVAL_TOPOLOGY = 30L
        /**
         * Delay before the update-info request is retried after each failure; this request is
         * never repeated after success.
         */
        private const val INTERVAL_UPDATE_INFO = 35L
        /**
         * Used both as the retry delay after a failed examination request and as the repeat delay
         * after a completed one.
         */
        private const val INTERVAL_EXAMINATION = 40L

    }

    private object Holder {

        private val instance =
            RouterRepository()

        fun getInstance(): RouterRepository =
            instance

    }

    /**
     * 主路由器MAC地址
     */
    @Volatile
    internal lateinit var mainRouterMac: String

    /**
     * Replaced by initRouterService. Each subscription is added to whatever container is current
     * at the moment it subscribes.
     */
    private var mCompositeDisposable: CompositeDisposable =
        CompositeDisposable()

    /**
     * Volatile so that a reference written by cacheTopology on an io thread is seen by getters on
     * other threads.
     */
    @Volatile
    private var mainRouter: Xr2142tTopology.MainRouter? =
        null
    /**
     * Wrapped lists make single calls atomic, but iteration still needs a lock on the list itself,
     * which every reader below takes.
     */
    private val childRouters: MutableList<Xr2142tTopology.ChildRouter> =
        Collections.synchronizedList(mutableListOf())
    private val devices: MutableList<Xr2142tTopology.Device> =
        Collections.synchronizedList(mutableListOf())

    /**
     * Replays the most recent stored topology to each new subscriber; only getTopologyDatabaseWork
     * feeds it.
     */
    private val mTopologyProcessor: BehaviorProcessor<Xr2142tTopology> =
        BehaviorProcessor.create()
    /**
     * The LiveData fields are vars because initRouterService swaps in fresh instances, so
     * observers must fetch them again through the getters after each re-init.
     */
    private var mUpdateInfoLiveData: MutableLiveData<List<DeviceUpdateInfo>> =
        MutableLiveData()
    private var mExaminationLiveData: MutableLiveData<RouterExamination> =
        MutableLiveData()
    internal var mOnlineLiveData: MutableLiveData<Boolean> =
        MutableLiveData()
    internal var mRestoreLiveData: MutableLiveData<Boolean> =
        MutableLiveData()
    internal var mUnbindingLiveData: MutableLiveData<Boolean> =
        MutableLiveData()

    /**
     * Both are set in initRouterService; wanLinkMode is also changed by updateRouterWanInfo, and
     * both feed the placeholder router built in getTempMainRouterInfoPo.
     */
    private lateinit var wanLinkMode: String
    private lateinit var deviceModel: String

    /**
     * Set to the first UserDevice row found by getUserDeviceWork; stays null when that query
     * returns nothing.
     */
    internal var mainDevice: UserDevice? =
        null

    /**
     * 初始化路由服务参数
     */
    @Synchronized
    fun initRouterService(
        c: CompositeDisposable,
        mainRouterMac: String,
        wanIp: String,
        wanLinkMode: String,
        deviceModel: String
    ) {
        // All five assignments must happen before startWork, because the jobs read these fields
        // when they are built.
        this.mCompositeDisposable = c
        this.mainRouterMac = mainRouterMac
        this.wanLinkMode = wanLinkMode
        this.deviceModel = deviceModel
        // 初始化主路由器信息和拓扑图数据
        this.mainRouter = null
        // Emptying the cache keeps data from a previously selected router out of the getters until
        // the new topology arrives.
        this.childRouters.clear()
        this.devices.clear()

        // The per-MAC service gets the WAN parameters at once, without waiting for any stored
        // topology.
        ProductServiceManager.getService(mainRouterMac)
            .apply {
                setWanIp(wanIp)
                setWanLinkMode(wanLinkMode)
                setDeviceModel(deviceModel)
            }
        // 重置LiveData
        mOnlineLiveData =
            MutableLiveData()
        // Fresh instances drop any values posted for the previous router.
        mRestoreLiveData =
            MutableLiveData()
        mUnbindingLiveData =
            MutableLiveData()
        mUpdateInfoLiveData =
            MutableLiveData()
        mExaminationLiveData =
            MutableLiveData()
    }

    /**
     * Each call starts a new, independent set of subscriptions, so calling it twice without
     * disposing the container runs every job twice.
     */
    @Synchronized
    fun startWork() {
        // 开始任务
        getUserDeviceWork()
        // Makes sure a topology row and a cache entry exist, which the edit methods rely on when
        // they load the row.
        getTempTopologyWork()
        getTopologyWork()
        getTopologyDatabaseWork()
        getRouterUpdateInfoWork()
        getRouterExaminationWork()
    }

    fun stopWork() {
    }

    /**
     * Returns the processor itself, so a subscriber gets the latest stored row immediately and
     * every later one.
     */
    fun queryTopology(): BehaviorProcessor<Xr2142tTopology> =
        mTopologyProcessor

    fun getRouterUpdateInfoLiveData(): MutableLiveData<List<DeviceUpdateInfo>> =
        mUpdateInfoLiveData

    fun getRouterExaminationLiveData(): MutableLiveData<RouterExamination> =
        mExaminationLiveData

    /**
     * 获取主路由器式否在线
     */
    fun getRouterOnlineLiveData(): MutableLiveData<Boolean> =
        mOnlineLiveData

    fun getRouterRestoreLiveData(): MutableLiveData<Boolean> =
        mRestoreLiveData

    fun getRouterUnbindingLiveData(): MutableLiveData<Boolean> =
        mUnbindingLiveData

    /**
     * Reads the lateinit mainRouterMac, so calling this before initRouterService throws.
     */
    fun getClientConnectStateLiveData(): MutableLiveData<ClientConnectState> =
        ProductServiceManager
            .getService(mainRouterMac)
            .getClientConnectStateLiveData()

    fun getMainRouterMac(): String =
        mainRouterMac

    /**
     * 获取主路由信息
     */
    fun getMainRouterInfo(): Xr2142tTopology.MainRouter? =
        mainRouter

    /**
     * 获取子路由器信息
     */
    fun getChildRouters(): List<Xr2142tTopology.ChildRouter> =
        synchronized(childRouters) { ArrayList(childRouters) }

    /**
     * 获取活动的设备数
     */
    fun getActiveDeviceCount(): Int =
        try {
            // Yields 0 when no main router is cached or when the conversion of the stored count
            // throws.
            getMainRouterInfo()?.activeDeviceCount?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }


    /**
     * 获取连接在网络上的所有设备
     */
    fun getAllDevices(): List<Xr2142tTopology.Device> =
        synchronized(devices) { ArrayList(devices) }

    /**
     * 获取在线的设备
     */
    fun getOnlyOnlineDevices(): List<Xr2142tTopology.Device> =
        ArrayList<Xr2142tTopology.Device>()
            .apply {
                // The lock is held for the whole loop because a synchronized wrapper does not
                // guard iteration by itself.
                synchronized(devices) {
                    devices.forEach {
                        // Filters on both net state and access flag, unlike getOnlineDevices,
                        // which checks net state alone.
                        if (DeviceHelper.isOnlyOnline(it.netState, it.accessEnable)) this.add(it)
                    }
                }
            }

    /**
     * 获取在线的设备（包括默认、黑名单）
     */
    fun getOnlineDevices(): List<Xr2142tTopology.Device> =
        ArrayList<Xr2142tTopology.Device>()
            .apply {
                synchronized(devices) {
                    devices.forEach {
                        // Keeps every device whose net state counts as online, whatever its access
                        // flag.
                        if (DeviceHelper.isOnline(it.netState)) this.add(it)
                    }
                }
            }

    /**
     * 获取不在线的设备
     */
    fun getOnlyOfflineDevices(): List<Xr2142tTopology.Device> =
        ArrayList<Xr2142tTopology.Device>()
            .apply {
                synchronized(devices) {
                    devices.forEach {
                        // Filters on both net state and access flag, unlike getOfflineDevices
                        // below.
                        if (DeviceHelper.isOnlyOffline(it.netState, it.accessEnable)) this.add(it)
                    }
                }
            }

    /**
     * 获取不在线的设备（包括默认、黑名单）
     */
    fun getOfflineDevices(): List<Xr2142tTopology.Device> =
        ArrayList<Xr2142tTopology.Device>()
            .apply {
                synchronized(devices) {
                    devices.forEach {
                        if (DeviceHelper.isOffline(it.netState)) this.add(it)
                    }
                }
            }

    /**
     * 获取黑名单的设备
     */
    fun getBlacklistDevices(): List<Xr2142tTopology.Device> =
        ArrayList<Xr2142tTopology.Device>()
            .apply {
                synchronized(devices) {
                    devices.forEach {
                        // Selection depends only on the access flag, so both online and offline
                        // devices can appear.
                        if (DeviceHelper.isBlackList(it.accessEnable)) this.add(it)
                    }
                }
            }

    /**
     * Emits the current username and loads its stored row for the unformatted main MAC on an io
     * thread; each edit method's consumer also runs on io. When no row exists, the non-null
     * assertion throws, and the caller's error consumer receives the exception.
     */
    private fun getTopologyObservable(): Observable<Xr2142tTopology> =
        Observable.just(ProviderManager.userProvider.username)
            .map {
                val topology =
                    DeviceDatabase.getInstance()
                        .xr2142tRouterTopologyDao
                        .queryRouterTopologySync(it, MacAddressUtils.removeFormatMac(mainRouterMac))
                if (topology == null) {
                    Observable.error<Xr2142tTopology>(Exception("未查到相关信息"))
                }
                topology!!
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    /**
     * 更新数据库项
     * @param router 更新的主路由信息，为空时不做处理
     */
    fun updateRouterInfo(
        router: Xr2142tTopology.MainRouter?,
        result: (Boolean) -> Unit = {}
    ) {
        // A null router does no work and never invokes result.
        if (router == null) return
        getTopologyObservable()
            .subscribe({
                // The stored user device name is renamed before the row is changed; result(true)
                // is reported once the cache holds the new router, before the row is written.
                UserDeviceUtils.updateDeviceName(mainRouterMac, router.name)
                it.main = router
                cacheTopology(it)
                result(true)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(it)
            }, { e ->
                result(false)
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 更新数据库项，使用路由名称
     * @param routerName 新的路由名称
     */
    fun updateRouterName(
        routerName: String,
        routerMac: String
    ) {
        // The loaded row is handed to UpdateRouterNameAction together with the target MAC, this
        // repository and the new name.
        getTopologyObservable()
            .subscribe({ UpdateRouterNameAction(routerMac, this, routerName).invoke(it) })
            { e -> e.printStackTrace() }
            .addTo(mCompositeDisposable)
    }

    fun updateRouterNetState(netState: String) {
        getTopologyObservable()
            .subscribe({
                // Only the main router's net state changes; the cache is refreshed before the row
                // is written.
                it.main.netState = netState
                cacheTopology(it)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(it)
            }, { e ->
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)

    }

    /**
     * 更新路由访问公网的 WAN IP
     */
    fun updateRouterWanInfo(
        wanIp: String,
        wanLinkMode: String,
        addressType: String,
        block: () -> Unit = {}
    ) {
        // The field and the service are updated synchronously, so they change even if the stored
        // row later cannot be loaded.
        this.wanLinkMode = wanLinkMode

        ProductServiceManager.getService(mainRouterMac)
            .apply {
                setWanIp(wanIp)
                setWanLinkMode(wanLinkMode)
            }

        getTopologyObservable()
            .subscribe({
                it.main.wanIp = wanIp
                it.main.wanLinkMode = wanLinkMode
                it.main.addressType = addressType
                cacheTopology(it)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(it)

                // block runs on the io thread, and only after the row has been written.
                block()
            }, { e ->
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 删除拓扑图中的子路由信息
     */
    fun deleteChildRouter(
        childRouterMac: String,
        result: (Boolean) -> Unit = {}
    ) {
        // Removes the child router whose MAC matches, then renumbers the remaining children from 1
        // in the order returned by getChildRouterPoSortedListByUpTime. For example, deleting the
        // second of three children leaves two, numbered 1 and 2 by up time. Devices whose parent
        // MAC matches the removed router are also dropped.
        getTopologyObservable()
            .subscribe({ topology ->
                topology.childList
                    .removePredicate {
                        // The lambda returns true only on a MAC match, so only matching entries
                        // are removed.
                        it.apply {
                            if (MacAddressUtils.macCompare(this.mac, childRouterMac)) {
                                return@removePredicate true
                            }
                        }
                        false
                    }
                getChildRouterPoSortedListByUpTime(topology.childList)
                    .apply {
                        forEachIndexed { index, child ->
                            child.routerNumber =
                                index + 1
                        }
                    }.also {
                        // The sorted list replaces the contents of childList in place instead of
                        // assigning a new list.
                        topology.childList.clear()
                        topology.childList.addAll(it)
                    }

                // Each device attached to the removed child router is removed along with it.
                topology.deviceList
                    .removePredicate {
                        it.apply {
                            if (MacAddressUtils.macCompare(this.parentFormatMac, childRouterMac)) {
                                return@removePredicate true
                            }
                        }
                        false
                    }
                cacheTopology(topology)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(topology)
                result(true)
            }, { e ->
                result(false)
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 更新拓扑图中对应 MAC 地址设备的信息
     */
    fun updateDeviceInfo(deviceInfo: TopologyResponse.Device) {
        // Rebuilds deviceList in its original order. Every entry whose MAC matches is replaced by
        // a new Device built from deviceInfo, keeping the stored parent MAC and parent router
        // number; all other entries are kept as they are. With no match, the list is unchanged but
        // is still cached and written.
        getTopologyObservable()
            .subscribe({ topology ->
                mutableListOf<Xr2142tTopology.Device>()
                    .apply list@{
                        topology.deviceList.forEach { device ->
                            if (MacAddressUtils.macCompare(device.mac, deviceInfo.mac)) {
                                deviceInfo.apply {
                                    // The list label is needed because inside deviceInfo.apply the
                                    // plain receiver is deviceInfo, not the list.
                                    this@list.add(
                                        Xr2142tTopology.Device(
                                            device.parentFormatMac,
                                            device.parentRouterNumber,
                                            ip,
                                            mac,
                                            name,
                                            nameAlias,
                                            uuid,
                                            deviceType,
                                            deviceFactory,
                                            deviceModel,
                                            os,
                                            osVersion,
                                            netState,
                                            netMonopoly,
                                            accessEnable,
                                            accessType,
                                            accessTime,
                                            upSpeed,
                                            downSpeed,
                                            speedLimit,
                                            downLimit,
                                            upLimit,
                                            greenNetEnable
                                        )
                                    )
                                }
                            } else {
                                // Here the plain receiver is the list being built, since this
                                // branch is outside deviceInfo.apply.
                                this.add(device)
                            }
                        }
                    }.also {
                        topology.deviceList.clear()
                        topology.deviceList.addAll(it)
                    }

                cacheTopology(topology)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(topology)
            }, { e ->
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 删除Xr2142tTopology表中Device中的记录
     */
    fun deleteDeviceRecorder(deviceInfo: TopologyResponse.Device, block: (Boolean) -> Unit) {
        // Keeps only the devices whose MAC does not match, so every duplicate entry for that MAC
        // goes. block(true) is reported even when nothing matched.
        getTopologyObservable()
            .subscribe({ topology ->
                mutableListOf<Xr2142tTopology.Device>()
                    .apply {
                        topology.deviceList.forEach { device ->
                            if (!MacAddressUtils.macCompare(device.mac, deviceInfo.mac)) {
                                this.add(device)
                            }
                        }
                    }.also {
                        topology.deviceList.clear()
                        topology.deviceList.addAll(it)
                    }

                cacheTopology(topology)
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .update(topology)

                block(true)
            }, { e ->
                e.printStackTrace()
                // Also called when no stored row exists, because the assertion in
                // getTopologyObservable ends up here.
                block(false)
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 清除表中记录
     */
    fun clearData() {
        // Runs synchronously on the caller's thread. It deletes the user device row (by username,
        // family and MAC) and the topology row (by username and MAC), but leaves the in-memory
        // cache and the LiveData untouched.
        ProviderManager.userProvider
            .let { userProvider ->
                DeviceDatabase.getInstance()
                    .userDeviceDao
                    .deleteByUsernameAndDeviceMac(
                        userProvider.username,
                        userProvider.familyId,
                        MacAddressUtils.removeFormatMac(mainRouterMac)
                    )

                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .deleteByUsernameAndRouterMac(
                        userProvider.username,
                        MacAddressUtils.removeFormatMac(mainRouterMac)
                    )
            }
    }

    /**
     * 获取用户设备数据
     */
    private fun getUserDeviceWork() {
        val userProvider = ProviderManager.userProvider
        // The MAC is passed as stored in the field, not run through removeFormatMac; a non-empty
        // result sets mainDevice to its first row.
        DeviceDatabase.getInstance()
            .userDeviceDao
            .queryUserDevice(
                userProvider.username,
                userProvider.familyId,
                mainRouterMac
            ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ list ->
                if (list.isNotEmpty()) mainDevice = list[0]
            }, { e ->
                e.printStackTrace()
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 将临时的拓扑数据（包含主路由信息）支持到页面显示
     */
    private fun getTempTopologyWork() {
        // Emits the stored row or an error. On success the row is cached and written back through
        // insert. On error a placeholder row holding only a main router is built, cached and
        // inserted, so both outcomes leave the cache filled.
        Observable.create<Xr2142tTopology> { emitter ->
            val curUsername =
                ProviderManager.userProvider
                    .username

            val topologyPo =
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .queryRouterTopologySync(
                        curUsername,
                        mainRouterMac
                    )

            if (topologyPo == null) {
                emitter.onError(Exception("未查到相关信息"))
            } else {
                emitter.onNext(topologyPo)
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ topology ->
                cacheTopology(topology)
                // The loaded row is written back through insert rather than update.
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .insert(topology)
            }, { _ ->
                ProviderManager.userProvider.username.also { username ->
                    Xr2142tTopology()
                        .apply {
                            this.username = username
                            this.mainRouterMac = this@RouterRepository.mainRouterMac
                            // The placeholder uses the formatted MAC; see getTempMainRouterInfoPo
                            // for its values.
                            this.main =
                                getTempMainRouterInfoPo(MacAddressUtils.formatMac(this@RouterRepository.mainRouterMac))
                        }.also {
                            cacheTopology(it)
                            DeviceDatabase.getInstance()
                                .xr2142tRouterTopologyDao
                                .insert(it)
                        }
                }
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 定时查询路由器拓扑图
     */
    private fun getTopologyWork() {
        // Each failure is passed to TopologyErrorHandler, whose returned Observable decides
        // whether and when to resubscribe. After each successful completion repeatWhen
        // resubscribes 30 seconds later, so polling continues until the container is disposed.
        ProductServiceManager.getService(mainRouterMac)
            .getTopology(ProductServiceParameter(false))
            .retryWhen { throwableObservable ->
                throwableObservable.flatMap { exception ->
                    TopologyErrorHandler(this).invoke(exception)
                }
            }
            .repeatWhen { it.delay(INTERVAL_TOPOLOGY, TimeUnit.SECONDS) }
            .subscribe({
                // data is required here: a response without it makes the assertion throw, the
                // error consumer logs it, and this polling chain has then terminated.
                it.data!!
                    .also { topology ->
                        topology.mainRouter?.run {
                            // Online state and the local product name come from the polled main
                            // router, not from the stored row.
                            mOnlineLiveData.postValue(DeviceHelper.isOnline(netState))
                            AbstractProductViewModel.updateProductLocalName(name ?: "")
                        }
                        getClientConnectStateLiveData()
                            .value
                            .let { state ->
                                val service = ProductServiceManager.getService(mainRouterMac)
                                // Restore is true only while the client state is LOCAL and the
                                // service's FiLink status string equals "0"; any other case posts
                                // false.
                                if (state != null && state == ClientConnectState.LOCAL) {
                                    mRestoreLiveData.postValue(
                                        service.getFiLinkStatus() == "0"
                                    )
                                } else {
                                    mRestoreLiveData.postValue(false)
                                }
                            }
                        // Every successful poll resets the unbinding flag to false.
                        mUnbindingLiveData.postValue(false)
                    }.also {
                        // Merging into the stored row happens after the LiveData posts, on a
                        // separate io subscription.
                        saveTopologyToLocal(it)
                    }
            }, {
                // Only logs; an error that reaches this consumer ends both the retries and the
                // repeats.
                DLog.d("To mac $mainRouterMac,queryTopology is error," +
                        "failMsg: ${it.message}")
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Watches the stored row through a Flowable and keeps only the newest emission when the
     * consumer falls behind. Each emission pushes firmware version, area code, device type and
     * link mode into the service, defaulting to empty strings and "ROUTER", then publishes the
     * row. It does not call cacheTopology.
     */
    private fun getTopologyDatabaseWork() {
        ProviderManager.userProvider
            .username
            .also {
                DeviceDatabase.getInstance()
                    .xr2142tRouterTopologyDao
                    .queryRouterTopology(it, mainRouterMac)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.io())
                    .subscribe({ list ->
                        if (list.isEmpty()) return@subscribe
                        val topology = list[0]
                        // The setters are chained, so each returns the service it was called on.
                        ProductServiceManager
                            .getService(mainRouterMac)
                            .setFwVersion(topology.main.fwVersion ?: "")
                            .setAreaCode(topology.main.areaCode ?: "")
                            .setDeviceModel(topology.main.deviceType ?: "")
                            .setWanLinkMode(topology.main.wanLinkMode ?: "ROUTER")
                        mTopologyProcessor.onNext(topology)
                    }, { e ->
                        e.printStackTrace()
                    })
                    .addTo(mCompositeDisposable)
            }
    }

    /**
     * 查询路由器更新信息
     */
    private fun getRouterUpdateInfoWork() {
        // Prefers the cached main router's device type and falls back to the model given to
        // initRouterService.
        val routerModel =
            getMainRouterInfo()?.deviceType
                ?: deviceModel

        // Despite its name, this holds one MAC with its separators removed.
        val macList =
            MacAddressUtils.removeFormatMac(getMainRouterMac())

        QueryDeviceUpdateInfoRequest(macList, null, routerModel, null, null)
            .run {
                // On each failure retryWhen resubscribes after 35 seconds. After one success the
                // chain ends, and a null or empty list is posted as an empty ArrayList so
                // observers never receive null from this path.
                DeviceApi.deviceService()
                    .queryDeviceUpdateInfo(this)
                    .compose(ResponseTransformer.processException())
                    .retryWhen { it.delay(INTERVAL_UPDATE_INFO, TimeUnit.SECONDS) }
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        it.routerUpdateInfoList
                            .apply {
                                if (this == null || this.isEmpty()) {
                                    mUpdateInfoLiveData.postValue(ArrayList())
                                } else {
                                    mUpdateInfoLiveData
                                        .postValue(this)
                                }
                            }
                    }, {
                        it.printStackTrace()
                    })
                    .addTo(mCompositeDisposable)
            }
    }

    /**
     * 定时查询路由器体检状况
     */
    private fun getRouterExaminationWork() {
        // Both failures and completions resubscribe after 40 seconds. A result that is not a
        // success posts null, a response without data posts nothing, and the error consumer posts
        // null.
        ProductServiceManager.getService(mainRouterMac)
            .getExaminationInfo(ProductServiceParameter(false))
            .retryWhen { it.delay(INTERVAL_EXAMINATION, TimeUnit.SECONDS) }
            .repeatWhen { it.delay(INTERVAL_EXAMINATION, TimeUnit.SECONDS) }
            .subscribe({
                it.data
                    ?.apply {
                        if (this.isSuccess()) {
                            mExaminationLiveData
                                .postValue(this)
                        } else {
                            mExaminationLiveData
                                .postValue(null)
                        }
                    }
            }, {
                mExaminationLiveData.postValue(null)
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 将拓扑图数据保存到本地
     */
    private fun saveTopologyToLocal(topology: TopologyResponse) {
        // The username is captured on the caller's thread before the work moves to io.
        val curUsername =
            ProviderManager.userProvider
                .username

        // A missing row becomes an ApiException with the DB_NOT_FOUND_DATA code; otherwise the row
        // is emitted. The success path hands the row to SaveTopologyToLocalAction, and the failure
        // path hands the error to SaveTopologyErrorHandler with the username and the polled
        // response.
        Single.create<Xr2142tTopology> { emitter ->
            DeviceDatabase.getInstance()
                .xr2142tRouterTopologyDao
                .queryRouterTopologySync(
                    curUsername,
                    mainRouterMac
                ).run {
                    if (this == null) {
                        emitter.onError(
                            ApiException(
                                ApiExceptionBean(
                                    ApiErrorCode.DB_NOT_FOUND_DATA.code,
                                    ApiErrorCode.DB_NOT_FOUND_DATA.msg
                                ), "在DB中未检索到Username is $curUsername, mac is $mainRouterMac " +
                                        "的Topology"
                            )
                        )
                    } else {
                        emitter.onSuccess(this)
                    }
                }
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ SaveTopologyToLocalAction(topology, this).invoke(it) },
                { SaveTopologyErrorHandler(curUsername, this, topology).invoke(it) })
            .addTo(mCompositeDisposable)
    }

    /**
     * 缓存数据
     */
    internal fun cacheTopology(topologyPo: Xr2142tTopology) {
        // Replaces the whole cache with the given row. The three fields are not updated together
        // under one lock, so a reader can briefly see the new main router with the old lists.
        mainRouter =
            topologyPo.main

        synchronized(childRouters) {
            childRouters.apply {
                clear()
                addAll(topologyPo.childList)
            }
        }

        // Each list is cleared and refilled under its own lock, so a concurrent getter sees either
        // the old or the new contents, never a half-filled list.
        synchronized(devices) {
            devices.apply {
                clear()
                addAll(topologyPo.deviceList)
            }
        }
    }

    /**
     * 根据 MAC 地址和已有数据填充临时的路由数据
     */
    private fun getTempMainRouterInfoPo(formatMac: String): Xr2142tTopology.MainRouter =
        Xr2142tTopology.MainRouter()
            .apply {
                // Placeholder values: offline state, empty WAN IP and zero speeds. Link mode and
                // device type come from the repository fields, which must already be initialised.
                name = "my-router"
                netState = DeviceHelper.NetState.OFFLINE.value
                wanIp = ""
                mac = formatMac
                downSpeed = "0"
                upSpeed = "0"
                wanLinkMode = this@RouterRepository.wanLinkMode
                deviceType = this@RouterRepository.deviceModel
            }

}
