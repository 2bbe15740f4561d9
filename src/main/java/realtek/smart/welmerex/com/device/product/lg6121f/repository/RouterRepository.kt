/*
 * Keeps the state of one main router at a time as a process-wide singleton. initRouterService must
 * run first: it sets mainRouterMac, clears the in-memory topology, binds the product service and
 * swaps in fresh LiveData. startWork then starts the polling chains (topology, WAN, SMS), a
 * one-shot update query with retries, and database observers, all tied to the caller's
 * CompositeDisposable. Server results reach observers through LiveData and are written to the
 * database. Database topology rows flow into mTopologyProcessor, and cacheTopology refreshes the
 * locked in-memory lists that the getters copy.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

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
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DebugHelper
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology.ChildRouter
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology.Device
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology.MainRouter
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.repository.net.QueryDeviceUpdateInfoRequest
import realtek.smart.welmerex.com.device.util.MacAddressUtils

/**
 * 路由器业务数据仓库
 * */
class RouterRepository private constructor() {

    /**
     * Kotlin initializes this object on the first call to get(), and JVM class initialization
     * makes sure only one RouterRepository is ever built.
     */
    private object Holder {
        val instance = RouterRepository()
    }

    companion object {
        /**
         * All four intervals are in seconds. WAN uses its value both as the retry delay and the
         * repeat delay, topology uses its value only between repeats, and update info uses its
         * value only between retries.
         */
        private const val INTERVAL_WAN_INFO = 25L
        private const val INTERVAL_TOPOLOGY = 20L
        private const val INTERVAL_UPDATE_INFO = 35L
        private const val INTERVAL_SMS_MESSAGE_INDEX_INFO = 15L
        fun get(): RouterRepository = Holder.instance
    }

    /**
     * initRouterService replaces this with the caller's container, so every later subscription
     * lives and dies with it. Before that, additions go to this private instance.
     */
    private var mCompositeDisposable = CompositeDisposable()

    // main route mac address
    @Volatile
    lateinit var mainRouterMac: String
        /**
         * Only initRouterService assigns it. Reading clientConnectStateLiveData or running any
         * work method before that throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * Used as the deviceType fallback in getRouterUpdateInfoWork while mainRouter is still null,
     * which is always the case right after initRouterService.
     */
    private lateinit var productModel: String
    private lateinit var tempProductName: String

    /**
     * No backing field: every read looks up the service for the current mainRouterMac, so after a
     * router switch it returns the new service's LiveData.
     */
    val clientConnectStateLiveData: MutableLiveData<ClientConnectState>
        get() = ProductServiceManager.getService(mainRouterMac).getClientConnectStateLiveData()


    /**
     * Set by getUserDeviceWork to the first row of the user-device query. It stays null if no row
     * has been emitted yet.
     */
    internal var mainDevice: UserDevice? = null


//============================ Topology Info =============================================

    // main router info use to device model bussiness
    @Volatile
    var mainRouter: MainRouter? = null
        private set

    /**
     * Collections.synchronizedList guards single calls only. Iteration and clear-then-addAll
     * sequences must hold the list's own monitor, which the getters and cacheTopology do.
     */
    internal val childRouters = Collections.synchronizedList(
        mutableListOf<ChildRouter>()
    )

    private val devices = Collections.synchronizedList(
        mutableListOf<Device>()
    )
    /**
     * Copies under the lock, so the caller can iterate freely while cacheTopology replaces the
     * contents.
     */
    fun getChildRouters(): List<ChildRouter> {
        return synchronized(childRouters) { ArrayList(childRouters) }
    }

    fun getAllDevices(): List<Device> {
        return synchronized(devices) { ArrayList(devices) }
    }

    /**
     * Each status filter builds a new list under the devices lock. The "only" variants pass
     * accessEnable to DeviceHelper along with netState, while getOnlineDevices and
     * getOfflineDevices look at netState alone.
     */
    fun getOnlyOnlineDevices(): List<Device> {
        val onlyOnlineList = mutableListOf<Device>()
        synchronized(devices) {
            devices.forEach {
                if (DeviceHelper.isOnlyOnline(it.netState, it.accessEnable)) {
                    onlyOnlineList.add(it)
                }
            }
        }
        return onlyOnlineList
    }

    fun getOnlineDevices(): List<Device> {
        val onlineList = mutableListOf<Device>()
        synchronized(devices) {
            devices.forEach {
                if (DeviceHelper.isOnline(it.netState)) {
                    onlineList.add(it)
                }
            }
        }
        return onlineList
    }

    fun getOnlyOfflineDevices(): List<Device> {
        val onlyOfflineList = mutableListOf<Device>()
        synchronized(devices) {
            devices.forEach {
                if (DeviceHelper.isOnlyOffline(it.netState, it.accessEnable)) {
                    onlyOfflineList.add(it)
                }
            }
        }
        return onlyOfflineList
    }

    fun getOfflineDevices(): List<Device> {
        val offlineList = mutableListOf<Device>()
        synchronized(devices) {
            devices.forEach {
                if (DeviceHelper.isOffline(it.netState)) {
                    offlineList.add(it)
                }
            }
        }
        return offlineList
    }

    /**
     * Selection depends on accessEnable only, so a device is included whatever its netState.
     */
    fun getBlacklistDevices(): List<Device> {
        val blackList = mutableListOf<Device>()
        synchronized(devices) {
            devices.forEach {
                if (DeviceHelper.isBlackList(it.accessEnable)) {
                    blackList.add(it)
                }
            }
        }
        return blackList
    }

    /**
     * initRouterService does not recreate this one, unlike the other LiveData fields, so its
     * observers stay attached across router switches. getTopologyWork posts each raw server
     * response here.
     */
    @Volatile
    var topologyLiveData = MutableLiveData<TopologyResponse>()

    /**
     * Replays the latest topology to each new subscriber. Only getTopologyDatabaseWork feeds it,
     * and it keeps its last value across initRouterService calls.
     */
    private val mTopologyProcessor: BehaviorProcessor<Lg6121fTopology> =
        BehaviorProcessor.create()

    fun queryTopology(): BehaviorProcessor<Lg6121fTopology> {
        return mTopologyProcessor
    }

    /**
     * The memory cache is refreshed before the DB update, so the getters already show the change
     * before the DB observer in getTopologyDatabaseWork emits again.
     */
    fun updateTopology(topology: Lg6121fTopology) {
        cacheTopology(topology)
        DeviceDatabase.getInstance().lg6121fRouterTopologyDao.update(topology)
    }

    /**
     * Username is read when the call is made, and the row is looked up by the unformatted mac. A
     * missing row becomes an error, so callers' error callbacks run instead of their success ones.
     */
    private fun getTopologyObservable(): Observable<Lg6121fTopology> {
        return Observable.just(ProviderManager.userProvider.username)
            .map {
                DeviceDatabase.getInstance()
                    .lg6121fRouterTopologyDao
                    .queryRouterTopologySync(it, MacAddressUtils.removeFormatMac(mainRouterMac))
                    ?: throw Exception("未查到相关信息")
            }
            .compose(SchedulersTransformer.observableToIO())
    }

    /**
     * Rebuilds the stored device list in order, replacing every entry whose mac matches with a
     * Device built from the response fields and the main router's mac. Example: stored [A, B, C]
     * with device matching B gives [A, B', C]. With no match, the same list is written back
     * unchanged.
     */
    fun updateDeviceInfo(device: TopologyResponse.Device) {
        getTopologyObservable()
            .subscribe(
                {
                    val temp = mutableListOf<Device>()
                    it.devices.forEach { d ->
                        if (MacAddressUtils.macCompare(d.mac, device.mac)) {
                            temp.add(
                                Device(
                                    mainRouter!!.mac!!,
                                    device.ip,
                                    device.mac,
                                    device.name,
                                    device.nameAlias,
                                    device.uuid,
                                    device.deviceType,
                                    device.deviceFactory,
                                    device.deviceModel,
                                    device.os,
                                    device.osVersion,
                                    device.netState,
                                    device.netMonopoly,
                                    device.accessEnable,
                                    device.accessType,
                                    device.accessTime,
                                    device.upSpeed,
                                    device.downSpeed,
                                    device.speedLimit,
                                    device.downLimit,
                                    device.upLimit,
                                    device.greenNetEnable
                                )
                            )
                        } else {
                            temp.add(d)
                        }
                    }
                    // The loaded entity's list is refilled in place, then the same entity goes to
                    // the memory cache and the DB, so both hold identical contents.
                    it.devices.clear()
                    it.devices.addAll(temp)
                    cacheTopology(it)
                    DeviceDatabase.getInstance().lg6121fRouterTopologyDao.update(it)
                },
                { it.printStackTrace() }
            )
            .addTo(mCompositeDisposable)
    }

    /**
     * Drops every stored device whose mac matches, so duplicates go too. block(true) runs after
     * the DB update. block(false) runs on any error, including when there is no topology row for
     * this user and router.
     */
    fun deleteDeviceRecorder(device: TopologyResponse.Device, block: (Boolean) -> Unit) {
        getTopologyObservable()
            .subscribe(
                {
                    // Example: stored [A, B, C] and device matching B leaves [A, C].
                    val temp = mutableListOf<Device>()
                    it.devices.forEach { d ->
                        if (!MacAddressUtils.macCompare(d.mac, device.mac)) {
                            temp.add(d)
                        }
                    }
                    it.devices.clear()
                    it.devices.addAll(temp)
                    cacheTopology(it)
                    DeviceDatabase.getInstance().lg6121fRouterTopologyDao.update(it)
                    // Called on the thread that ran the query, not necessarily the main thread.
                    block(true)
                },
                { block(false) }
            )
            .addTo(mCompositeDisposable)
    }

    /**
     * Deletes this router's user-device row, topology row and SMS rows for the current user, keyed
     * by the unformatted mac, on the caller's thread. The in-memory mainRouter, childRouters and
     * devices are left as they are.
     */
    fun clearData() {
        DeviceDatabase.getInstance().userDeviceDao.deleteByUsernameAndDeviceMac(
            username = ProviderManager.userProvider.username,
            familyId = ProviderManager.userProvider.familyId,
            mac = MacAddressUtils.removeFormatMac(mainRouterMac)
        )
        DeviceDatabase.getInstance().lg6121fRouterTopologyDao.deleteByUsernameAndRouterMac(
            username = ProviderManager.userProvider.username,
            mainRouterMac = MacAddressUtils.removeFormatMac(mainRouterMac)
        )

        DeviceDatabase.getInstance().lg6121fSmsMessageDao.delete(
            username = ProviderManager.userProvider.username,
            mainRouterMac = MacAddressUtils.removeFormatMac(mainRouterMac)
        )
    }

    // router online state
    // true:online,false:offline
    var onlineLiveData = MutableLiveData<Boolean>()

    // router restore state
    // true:is restore;false:not restore
    var restoreLiveData = MutableLiveData<Boolean>()

    // router unbinding state
    // true:is unbinding;false:not unbinding
    var unbindingLiveData = MutableLiveData<Boolean>()

//=============================== wan info =============================================

    var wanInfoLiveData = MutableLiveData<WanResponse>()

//=============================== router update =============================================

    var updateInfoLiveData = MutableLiveData<List<DeviceUpdateInfo>>()

//=============================== sms ===================================================

    var smsUnreadCountLiveData = MutableLiveData(0)

    /**
     * Receives Result.success(true) after an SMS poll has stored messages, Result.failure on each
     * SMS error, or whatever value DebugHelper.generateSms hands back.
     */
    var smsWorkLiveData = MutableLiveData<Result<Boolean>>()

//=============================== work ============================================

    @Synchronized
    fun initRouterService(
        c: CompositeDisposable,
        mainRouterMac: String,
        wanIp: String,
        wanLinkMode: String,
        productModel: String,
        productName: String
    ) {
        // Subscriptions already in the previous container are not disposed here. That is the
        // caller's job.
        this.mCompositeDisposable = c
        this.mainRouterMac = mainRouterMac

        // Clears the memory cache so the getters never return the previous router's topology
        // before the first database emission for the new one.
        this.mainRouter = null
        this.childRouters.clear()
        this.devices.clear()

        this.productModel = productModel
        tempProductName = productName

        // The service is keyed by mac, so these settings apply to the new router's service only.
        val deviceService = ProductServiceManager.getService(mainRouterMac)
        deviceService.setWanIp(wanIp)
        deviceService.setWanLinkMode(wanLinkMode)
        deviceService.setDeviceModel(productModel)

        // New instances detach observers of the previous router, so UI code must read these
        // properties again after each init. smsUnreadCountLiveData now starts with no value, not
        // 0, until the first SMS poll.
        onlineLiveData = MutableLiveData<Boolean>()
        restoreLiveData = MutableLiveData<Boolean>()
        unbindingLiveData = MutableLiveData<Boolean>()
        wanInfoLiveData = MutableLiveData<WanResponse>()
        updateInfoLiveData = MutableLiveData<List<DeviceUpdateInfo>>()
        smsUnreadCountLiveData = MutableLiveData<Int>()
        smsWorkLiveData = MutableLiveData()
    }

    @Synchronized
    fun startWork() {
        // Each call starts its own independent subscription. @Synchronized shares the monitor with
        // initRouterService, so a start cannot interleave with a re-init. getRouterUpdateInfoWork
        // runs while mainRouter is still null, so it sends productModel.
        getUserDeviceWork()
        getTopologyWork()
        getTopologyDatabaseWork()
        getWanInfoWork()
        getRouterUpdateInfoWork()
        getSmsMessageWork()
    }

    fun stopWork() {

    }

    /**
     * Queried with the formatted mainRouterMac, unlike clearData, which strips the format.
     */
    private fun getUserDeviceWork() {
        DeviceDatabase.getInstance()
            .userDeviceDao
            .queryUserDevice(
                username = ProviderManager.userProvider.username,
                familyId = ProviderManager.userProvider.familyId,
                deviceMac = mainRouterMac
            )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // Emissions with no rows leave mainDevice unchanged.
                if (it.isNotEmpty()) {
                    mainDevice = it[0]
                }
            }, { it.printStackTrace() })
            .addTo(mCompositeDisposable)
    }

    /**
     * Polls the topology endlessly. TopologyWorkErrorHandler decides whether and when a failed
     * request is retried, and each completed poll is resubscribed 20s later. Because of that,
     * polls are spaced from completion, not at a fixed rate.
     */
    private fun getTopologyWork() {
        ProductServiceManager
            .getService(mainRouterMac)
            .getTopology(ProductServiceParameter(false))
            .retryWhen { errors ->
                errors.flatMap { err ->
                    DLog.e("To mac $mainRouterMac, queryTopology retry, failMsg: ${err.message}")
                    TopologyWorkErrorHandler(this).invoke(err)
                }
            }
            .repeatWhen {
                it.delay(INTERVAL_TOPOLOGY, TimeUnit.SECONDS)
            }
            .subscribe({
                // The service returns a general response, and this chain assumes its data is a
                // TopologyResponse.
                val data = it.data as TopologyResponse
                // Online state and local name are only updated when the response includes a main
                // router. A null name becomes an empty string.
                data.mainRouter?.let { main ->
                    onlineLiveData.postValue(DeviceHelper.isOnline(main.netState))
                    AbstractProductViewModel.updateProductLocalName(main.name ?: "")
                }
                val clientConnectState = clientConnectStateLiveData.value
                val deviceService = ProductServiceManager.getService(mainRouterMac)
                // restore is true only on a LOCAL client connection whose FiLink status equals
                // "0". Any other connection state always posts false.
                if (clientConnectState == ClientConnectState.LOCAL) {
                    restoreLiveData.postValue(deviceService.getFiLinkStatus() == "0")
                } else {
                    restoreLiveData.postValue(false)
                }
                // Every successful poll resets unbinding to false.
                unbindingLiveData.postValue(false)
                topologyLiveData.postValue(data)
                // Persisting goes through saveTopologyToLocal, whose DB change then reaches
                // mTopologyProcessor via getTopologyDatabaseWork.
                saveTopologyToLocal(data)
            }, {
                DLog.e("To mac $mainRouterMac, queryTopology is error,failMsg: ${it.message}")
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Observes the stored topology for this user and router and re-emits on each change.
     * onBackpressureLatest keeps only the newest list when the subscriber falls behind.
     */
    private fun getTopologyDatabaseWork() {
        val username = ProviderManager.userProvider.username
        DeviceDatabase.getInstance().lg6121fRouterTopologyDao
            .queryRouterTopology(username, mainRouterMac)
            .onBackpressureLatest()
            .subscribeOn(Schedulers.io())
            .subscribe({
                DLog.d("City_Debug", "getTopologyDatabaseWork,  mCompositeDisposable:${mCompositeDisposable}")
                // An empty result is ignored, so the processor keeps its previous value.
                if (it.isNotEmpty()) {
                    val topology = it[0]
                    // A null wanLinkMode falls back to "ROUTER" before it is pushed to the
                    // service.
                    val wanLinkModel = topology.main.wanLinkMode ?: "ROUTER"
                    ProductServiceManager.getService(mainRouterMac)
                        .setFwVersion(topology.main.fwVersion ?: "")
                        .setAreaCode(topology.main.areaCode ?: "")
                        .setDeviceModel(topology.main.deviceType ?: "")
                        .setWanLinkMode(wanLinkModel)
                    // Emitted after the service setters, so subscribers see the service already
                    // carrying this topology's firmware, area code and model.
                    mTopologyProcessor.onNext(topology)

                }

            }, {
                DLog.d("City_Debug", "getTopologyDatabaseWork,  mCompositeDisposable:${mCompositeDisposable}, err is ${it.message}")
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * Polls WAN info without end. Any error is retried after 25s, and each completion is
     * resubscribed after another 25s.
     */
    private fun getWanInfoWork() {
        ProductServiceManager
            .getService(mainRouterMac)
            .getWanInfo(
                wanName = "",
                params = ProductServiceParameter(false)
            )
            .retryWhen { it.flatMap { Observable.timer(INTERVAL_WAN_INFO, TimeUnit.SECONDS) } }
            .repeatWhen {
                it.delay(INTERVAL_WAN_INFO, TimeUnit.SECONDS)
            }
            .subscribe({
                // Responses with null data post nothing, so observers keep the previous value.
                it.data?.let { data -> wanInfoLiveData.postValue(data) }
            }, { it.printStackTrace() })
            .addTo(mCompositeDisposable)
    }

    /**
     * Runs one query. Each error is retried after 35s without limit, and there is no repeat, so
     * the first success ends the work.
     */
    private fun getRouterUpdateInfoWork() {
        val request = QueryDeviceUpdateInfoRequest(
            mac = MacAddressUtils.removeFormatMac(mainRouterMac),
            deviceType = mainRouter?.deviceType ?: productModel
        )
        DeviceApi.deviceService()
            .queryDeviceUpdateInfo(request)
            .compose(ResponseTransformer.processException())
            .retryWhen { it.flatMap { Observable.timer(INTERVAL_UPDATE_INFO, TimeUnit.SECONDS) } }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Null or empty lists become an empty list, so observers always receive a
                    // non-null value.
                    if (it.routerUpdateInfoList.isNullOrEmpty()) {
                        updateInfoLiveData.postValue(arrayListOf())
                    } else {
                        updateInfoLiveData.postValue(it.routerUpdateInfoList!!)
                    }
                },
                { it.printStackTrace() }
            )
            .addTo(mCompositeDisposable)
    }

    /**
     * If DebugHelper.generateSms returns true, it handles the LiveData and the real polling is
     * skipped. Otherwise the index lists are fetched, the unread count is computed, and the result
     * goes on to SmsMessageWorkTripleMapper.
     */
    private fun getSmsMessageWork() {
        // todo test data
        if (DebugHelper.generateSms {
                smsWorkLiveData.postValue(Result.success(it))
            }) return

        // getService() is called without mainRouterMac here, unlike the other work methods.
        ProductServiceManager.getService()
            .getSmsMessageIndexList(ProductServiceParameter(false))
            .observeOn(Schedulers.io())
            .flatMap { Observable.just(it.data!!) }
            .map {
                val newList = mutableListOf<Lg6121fSmsMessage>()
                val nowLocalSmsMap = mutableMapOf<String, Lg6121fSmsMessage>()
                val username = ProviderManager.userProvider.username
                // Local rows are queried with the formatted mainRouterMac, while clearData deletes
                // by the unformatted one.
                val needRemoveFormatList = DeviceDatabase.getInstance()
                    .lg6121fSmsMessageDao
                    .querySmsMessageListSync(username, mainRouterMac)

                // 以下标为键缓存本地已保存的短信
                needRemoveFormatList?.forEach { v ->
                    nowLocalSmsMap[v.elementIndex] = v
                }
                // Missing index lists count as empty, so a null box adds no indexes and no unread
                // messages.
                val inboxIndexList = it.inboxIndexList ?: mutableListOf()
                val sendIndexList = it.sentBoxIndexList ?: mutableListOf()

                // 所有下标集合
                val allIndexList = mutableSetOf<String>()

                // inbox process
                var smsUnreadCount = 0
                // Unread rule for each inbox index. A matching local row counts as unread when the
                // server reports no read state and the row is unread, or when the server says
                // unread and the row is unread. A matching row the server now reports read is
                // marked read and queued for update. An index with no local row counts unless the
                // server reports it read. Example: indexes 1,2,3 with local 1 read and 2 unread,
                // and the server saying 2 read and 3 unread: 2 is marked read, and the count is 1.
                inboxIndexList.forEach { smsIndex ->
                    allIndexList.add(smsIndex.index ?: "")

                    var find = false
                    // 对于每一个收件箱下标，优先在本地库中查找一致的短信
                    nowLocalSmsMap.forEach { (loboalIndex, localSms) ->
                        if (loboalIndex == smsIndex.index) {
                            find = true

                            // 支持已读参数时直接判断是否已读，否则通过本地是否已读判断
                            if (smsIndex.isSupportMsgRead()) {
                                // 如果上次已读，则本次查询不再处理直接当做已读
                                if (localSms.msgRead) {
                                } else {
                                    // 上次未读,查看本次是否已读
                                    if (smsIndex.isMsgRead) {
                                        localSms.msgRead = true
                                        newList.add(localSms)
                                    } else {
                                        smsUnreadCount += 1
                                    }
                                }
                            } else {
                                if (localSms.msgRead) {
                                } else {
                                    smsUnreadCount += 1
                                }
                            }
                        }
                    }
                    if (!find) {
                        // 本地未保存过的数据，除非已标记为已读，否则当做未读数处理
                        if (smsIndex.isSupportMsgRead() && smsIndex.isMsgRead) {

                        } else {
                            smsUnreadCount += 1
                        }
                    }
                }
                // Sent-box indexes only join the set, since they never count as unread. The set
                // collapses duplicate indexes across both boxes.
                sendIndexList.forEach { smsIndex ->
                    allIndexList.add(smsIndex.index ?: "")
                }

                // 刷新未读数
                smsUnreadCountLiveData.postValue(smsUnreadCount)
                // Only rows that changed from unread to read are written back.
                if (newList.isNotEmpty()) {
                    DLog.debug("City_SMS_UPDATE", "need update read state")
                    DeviceDatabase.getInstance().lg6121fSmsMessageDao.update(newList)
                }
                // The local map, all indexes and the raw response go on to
                // SmsMessageWorkTripleMapper.
                Triple(nowLocalSmsMap, allIndexList, it)
            }
            .flatMap { SmsMessageWorkTripleMapper(it) }
            .onErrorResumeNext {
                DLog.debug("City_SMS_ERROR_1", it.message)
                smsWorkLiveData.postValue(Result.failure(it))
                Observable.error(it)
            }
            .retryWhen { it.flatMap { Observable.timer(INTERVAL_SMS_MESSAGE_INDEX_INFO, TimeUnit.SECONDS) } }
            .repeatWhen {
                // After each completed poll, the chain is resubscribed 15s later.
                it.delay(INTERVAL_SMS_MESSAGE_INDEX_INFO, TimeUnit.SECONDS)
            }
            .subscribe({
                DLog.debug("City_SMS_SUSSESS", "it.data is receive ${it.data?.inboxMsgList?.size} " +
                        " and send is ${it.data?.sentBoxMsgList?.size}")
                // Every inbox and sent message is converted with toNew() and inserted in a single
                // DAO call. Null data skips the insert, but success is still posted.
                it.data?.let { data ->
                    val insertList = mutableListOf<Lg6121fSmsMessage>()

                    val inboxMsgList = data.inboxMsgList ?: mutableListOf()
                    val sentBoxMsgList = data.sentBoxMsgList ?: mutableListOf()

                    inboxMsgList.forEach { msg ->
                        insertList.add(msg.toNew())
                    }
                    sentBoxMsgList.forEach { msg -> insertList.add(msg.toNew()) }

                    DLog.debug("City_SMS_SUSSESS", "dao insert sms count is ${insertList.size}")
                    DeviceDatabase.getInstance().lg6121fSmsMessageDao.insert(insertList)
                }

                smsWorkLiveData.postValue(Result.success(true))
            }, {
                DLog.debug("City_SMS_ERROR_2", it.message)
                smsWorkLiveData.postValue(Result.failure(it))
            })
            .addTo(mCompositeDisposable)
    }

    /**
     * 将拓扑信息写入本地缓存
     * */
    private fun saveTopologyToLocal(topology: TopologyResponse) {
        val username = ProviderManager.userProvider.username
        Single.create<Lg6121fTopology> {
            val cache = DeviceDatabase.getInstance()
                .lg6121fRouterTopologyDao.queryRouterTopologySync(username, mainRouterMac)
            if (cache == null) {
                it.onError(ApiException(
                    exceptionBean = ApiExceptionBean(
                        ApiErrorCode.DB_NOT_FOUND_DATA.code,
                        ApiErrorCode.DB_NOT_FOUND_DATA.msg
                    ), msg = "在DB中未检索到Username is $username, mac is $mainRouterMac 的Topology"
                ))
            } else {
                it.onSuccess(cache)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(SaveTopologyToLocalSuccess(topology, this), SaveTopologyToLocalError(username, this, topology))
            .addTo(mCompositeDisposable)
    }

    /**
     * 刷新内存缓存数据
     * */
    internal fun cacheTopology(topology: Lg6121fTopology) {
        mainRouter = topology.main
        synchronized(childRouters) {
            childRouters.clear()
            childRouters.addAll(topology.childs)
        }
        synchronized(devices) {
            devices.clear()
            devices.addAll(topology.devices)
        }
    }
}
