/*
 * Keeps the home screen's product list by merging devices that are mid-binding, reported through
 * RxBus events, with the user's bound devices, which are read once from the local database and
 * then fetched from the cloud every 20 seconds and written back to the cache. All of these paths
 * rebuild the shared mAllProducts list as binding products first, then remote products. They mark
 * the device on the current local network online by MAC and publish the result through the
 * products LiveData. The lifecycle observer clears all state on a page's onCreate and onDestroy
 * and tracks visibility between onResume and onStop, which decides whether dialogs and
 * binding-result pages may appear. A single instance is shared through get().
 */
package realtek.smart.welmerex.com.device

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.IUserInfo
import realtek.smart.welmerex.com.base.business.IUserProvider
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper
import realtek.smart.welmerex.com.base.business.ProductCategory
import realtek.smart.welmerex.com.base.business.ProductType
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.base.business.SchedulersTransformer
import realtek.smart.welmerex.com.base.business.getProductType
import realtek.smart.welmerex.com.base.business.isMelteBexProduct
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.base.utils.requestLocationPermission
import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.SnResponse
import realtek.smart.welmerex.com.device.config.auto.ProductAutoDiscoveryHelper
import realtek.smart.welmerex.com.device.config.binding.ProductBindingHelper
import realtek.smart.welmerex.com.device.config.binding.ProductBindingResultHelper
import realtek.smart.welmerex.com.device.config.manager.ConfigProductManager
import realtek.smart.welmerex.com.device.config.manager.ConfigUserManager
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase
import realtek.smart.welmerex.com.device.repository.db.po.UserDevice
import realtek.smart.welmerex.com.device.repository.net.DeviceApi
import realtek.smart.welmerex.com.device.repository.net.HomeDevicesRequest
import realtek.smart.welmerex.com.device.repository.net.HomeDevicesResponse
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.MFConfirmDialog

/**
 * 页面业务逻辑
 *
 */
class HomeViewModel(_app: Application) : AndroidViewModel(_app) {

    private val mUserProvider: IUserProvider by lazy { ProviderManager.userProvider }
    /**
     * Holds the cloud polling chain and any pending cache writes; getBindingProductList clears it
     * first so only one polling chain runs at a time.
     */
    private var mProductTaskDisposable = CompositeDisposable()
    /**
     * Subscription to ProductBindingStateEvent; it is disposed by release and by its own error or
     * completion handler.
     */
    private var mBindingDisposable: Disposable? = null
    private var mProductSnInfoDisposable: Disposable? = null
    /**
     * Holds the 150 ms polls that wait for the page to become visible again, so release can stop
     * any that are still pending.
     */
    private val mVisibleDisposables = CompositeDisposable()

    var app:Application = _app
    /**
     * The list handed to every MifonHomeRefreshViewBean; it is rebuilt in place as
     * mBindingProducts followed by mRemoteAndOfflineProducts.
     */
    private val mAllProducts: MutableList<IDeviceInfo> = Collections.synchronizedList(mutableListOf())
    /**
     * Cloud or cached products that passed isMelteBexProduct in the last assembleProducts call.
     */
    private val mRemoteAndOfflineProducts:MutableList<IDeviceInfo> = Collections.synchronizedList(mutableListOf())
    /**
     * Devices reported as binding but not yet finished, at most one per MAC as judged by
     * MacAddressUtils.macCompare.
     */
    private val mBindingProducts:MutableList<MifonHomeBindingDeviceBean> = Collections.synchronizedList(mutableListOf())
    /**
     * MACs the user declined in the find-product dialog; those devices are not offered again until
     * release empties this list.
     */
    private val mShelveProductList:MutableList<String> = mutableListOf()
    /**
     * True from onResume to onStop, and true initially; it gates the find-product dialog and the
     * binding result page.
     */
    private var mFragmentDidBecome = true

    /**
     * Empties every list and stops the binding, polling and visibility subscriptions, then
     * publishes an empty list. products.value is a LiveData setValue call, so this must run on the
     * main thread.
     */
    fun release(){
        mAllProducts.clear()
        mBindingProducts.clear()
        mShelveProductList.clear()
        mRemoteAndOfflineProducts.clear()
        mBindingDisposable?.dispose()
        mProductTaskDisposable.clear()
        mVisibleDisposables.clear()

        products.value = MifonHomeRefreshViewBean(false, listOf())
    }

    val userInfo: LiveData<IUserInfo?>
        get() = mUserProvider.userInfo

    var products = MutableLiveData<MifonHomeRefreshViewBean?>(null)
    private var mFindProductDialog:MFConfirmDialog? = null

    /**
     * Both onCreate and onDestroy call release, so each page that attaches this observer starts
     * from, and leaves behind, an empty shared instance.
     */
    var lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            release()
        }
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            mFragmentDidBecome = false
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            mFragmentDidBecome = true
        }
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            release()
        }
    }

    /**
     * 申请定位权限后添加产品
     */
    fun jumpToUserProduct(ctx:FragmentActivity) {
        // addProduct runs only inside the callback handed to requestLocationPermission.
        requestLocationPermission(ctx) {
            ConfigUserManager.addProduct()
        }
    }

    /**
     * 跳转到产品首页
     */
    fun jumpToProductPage(bean: MifonHomeDeviceBean) {
        ConfigProductManager.jumpToProductHomePage(bean)
    }

    private var mProductSnInfo:SnResponse? = null

    /**
     * 监听网络变化
     */
    @Synchronized
    fun handleNetworkChanged(c:CompositeDisposable) {
        // Each network event cancels the previous localService query and starts a new one. Its
        // result replaces mProductSnInfo, which updateCurrentProduct uses to mark the connected
        // device online.
        RxBus.get()
            .toObservable(MifonHomeNetworkEvent::class.java)
            .subscribe { _ ->
                mProductSnInfoDisposable?.dispose()
                mProductSnInfoDisposable = ProductServiceManager.localService()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The subscription disposes itself on the first response, so only one
                        // reply per network event is used.
                        mProductSnInfoDisposable?.dispose()
                        mProductSnInfo = it.data
                        if (updateCurrentProduct()) {
                            products.postValue(MifonHomeRefreshViewBean(false, mAllProducts))
                        }
                    }, {
                        mProductSnInfoDisposable?.dispose()
                        // A failed query only clears the stored info; products already marked
                        // online stay online.
                        mProductSnInfo = null
                    })
            }
            .addTo(c)
    }

    /**
     * 发现当前连接的未绑定产品时弹窗提示绑定
     */
    @Synchronized
    fun checkConnectedProductBindingState(ctx: FragmentActivity) {
        val supportFragmentManager = (ctx as FragmentActivity).supportFragmentManager
        // While the binding result fragment is showing, no find-product dialog is offered.
        if (supportFragmentManager.findFragmentByTag("ProductBindingResultHelperFragmentTag") != null) return


        ProductAutoDiscoveryHelper.checkConnectedProductBindingState(mAllProducts) { baseInfo ->
            val deviceMac = baseInfo.mac ?: ""
            val deviceModel = baseInfo.deviceType ?: ""

            var canFindProduct = true
            mShelveProductList.forEach {
                if (MacAddressUtils.macCompare(it, deviceMac)) {
                    canFindProduct = false
                }
            }

            // A null MAC becomes "" above and is skipped here, as are shelved MACs, a dialog that
            // is already open, and a page that is not visible.
            if (!canFindProduct || mFindProductDialog != null || deviceMac.isEmpty() || !mFragmentDidBecome) return@checkConnectedProductBindingState

            val productCategory = getProductType(deviceModel)
            // Only ROUTER_XR2142T models get the dialog; other models found this way are ignored.
            if (listOf(ProductType.ROUTER_XR2142T).contains(productCategory)) {
                val title = ProductResourceManager.getFindProductDialogTitle(deviceModel)
                // The dialog cannot be cancelled, so it closes only through a button. Binding
                // starts on confirm, and cancel shelves the MAC. Dismissal clears
                // mFindProductDialog so a later check may show a dialog again.
                mFindProductDialog =  MFDialogUtils.showConfirmDialog(title,  strRes(R.string.product_router_binding_bind_now_button),
                        strRes(R.string.product_router_binding_not_bound_button)).cancelable(false)
                        .sureClick { ProductBindingHelper.startBinding(baseInfo) }
                        .cancelClick { mShelveProductList.add(deviceMac) }
                        .dismissClick { mFindProductDialog = null }
                        .show(ctx)
            }
        }
    }

    /**
     * 处理正在绑定状态中的产品
     */
    @Synchronized
    fun handleBindingProduct(ctx: FragmentActivity) {
        val lock = ReentrantLock()
        mBindingDisposable = RxBus.get()
                .toObservable(ProductBindingStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    lock.withLock {
                        // A finished event removes every entry with the same MAC. Other events add
                        // the device only if no entry with that MAC exists, so later events for
                        // the same device do not replace the stored bean.
                        if (it.device.isBindingFinish) {
                            val iterator = mBindingProducts.iterator()
                            while (iterator.hasNext()) {
                                val productBean = iterator.next()
                                if (MacAddressUtils.macCompare(it.device.deviceMac, productBean.deviceMac)) {
                                    iterator.remove()
                                }
                            }
                        } else {
                            if (!mBindingProducts.any { productBean -> MacAddressUtils.macCompare(it.device.deviceMac, productBean.deviceMac) }) {
                                mBindingProducts.add(it.device)
                            }
                        }

                        mAllProducts.clear()
                        mAllProducts.addAll(mBindingProducts)
                        mAllProducts.addAll(mRemoteAndOfflineProducts)

                        // The first argument of MifonHomeRefreshViewBean is true only when the
                        // event reports binding finished.
                        if (!it.device.isBindingFinish) {
                            products.value = MifonHomeRefreshViewBean(false, mAllProducts)
                        } else {
                            products.value = MifonHomeRefreshViewBean(true, mAllProducts)
                        }

                        // Every event whose isBindingSuccess is false, whether finished or not,
                        // continues to bindingResultProcess.
                        if (it.device.isBindingSuccess) return@subscribe

                        /* 当前没有处于可见页面，通过轮询等回到可见页面时再显示结果页面 */
                        if (!mFragmentDidBecome) {
                            var visibleDisposable: Disposable? = null
                            val device = it.device
                            visibleDisposable = Observable.interval(0,150, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        if (!mFragmentDidBecome) return@subscribe
                                        visibleDisposable?.dispose()
                                        val supportFragmentManager = (ctx as FragmentActivity).supportFragmentManager
                                        ProductBindingResultHelper.bindingResultProcess(supportFragmentManager, device)
                                    }, {
                                        visibleDisposable?.dispose()
                                    })
                            visibleDisposable?.addTo(mVisibleDisposables)

                            return@subscribe
                        }

                        val supportFragmentManager = (ctx as FragmentActivity).supportFragmentManager
                        ProductBindingResultHelper.bindingResultProcess(supportFragmentManager, it.device)
                    }
                }, {
                    // After an error or completion the subscription is disposed, and binding
                    // events go unhandled until handleBindingProduct is called again.
                    mBindingDisposable?.dispose()
                }, {
                    mBindingDisposable?.dispose()
                })
    }

    /**
     * 获取本地缓存的产品，并定时从云端获取已经绑定的产品
     */
    @Synchronized
    fun getBindingProductList() {
        // Clearing stops the previous polling chain and any pending cache writes, so calling this
        // again restarts polling from scratch.
        mProductTaskDisposable.clear()
        var ref: Disposable? = null
        // The cache Flowable is disposed after its first emission, so only one cached snapshot is
        // shown; cache errors are ignored.
        ref = getDeviceDataFromLocal()
                .compose(SchedulersTransformer.flowableToMain())
                .subscribe({
                    ref?.dispose()
                    assembleProducts(it.toMutableList())
                }, {
                    ref?.dispose()
                })


        // getDevicesData() is called once here, so its Wi-Fi check and non-Wi-Fi side effects run
        // once, and every retry or repeat follows the branch chosen then.
        getDevicesData()
                .compose(SchedulersTransformer.singleToMain())
                .retryWhen {
                    // Any error waits INTERVAL_GET_DEVICE_DATA seconds and resubscribes; an
                    // invalid-token ApiException also triggers the login jump but is still
                    // retried. For example, a failure at t=20 s retries at about t=40 s.
                    it.flatMap {
                        if (it is ApiException) {
                            if (it.exceptionBean?.code == ApiErrorCode.INVALIDATE_TOKEN.code) {
                                JumpToLoginHelper.tokenInvalidate(it.exceptionBean?.message)
                            }
                            return@flatMap Flowable.timer(INTERVAL_GET_DEVICE_DATA, TimeUnit.SECONDS)
                        }
                        return@flatMap Flowable.timer(INTERVAL_GET_DEVICE_DATA, TimeUnit.SECONDS)
                    }
                }
                .repeatWhen { it.delay(INTERVAL_GET_DEVICE_DATA, TimeUnit.SECONDS) }
                .subscribe({
                    assembleProducts(it.toMutableList())
                    // The fresh cloud list replaces the cached rows, so the next cache read
                    // matches it.
                    saveDeviceDataToLocal(it, mProductTaskDisposable)
                }, {
                })
                .addTo(mProductTaskDisposable)
    }

    private fun getDevicesData(): Single<List<MifonHomeDeviceBean>> {
        // An error from the local service becomes an empty QuickInstallResponse, so the cloud
        // request still runs on every resubscription.
        return if (NetworkUtils.isWifiConnected()) {
            ProductServiceManager.localService()
                    .onErrorResumeNext(Function { Observable.just(QuickInstallResponse<SnResponse>()) })
                    .flatMap {
                        mProductSnInfo = it.data
                        if (updateCurrentProduct()) {
                            products.postValue(MifonHomeRefreshViewBean(false, mAllProducts))
                        }

                        val request = HomeDevicesRequest(mUserProvider.username)
                        return@flatMap DeviceApi.deviceService().getAllDeviceByUser(request)
                    }
        } else {
            // Off Wi-Fi the connected-device info is cleared, so updateCurrentProduct returns
            // false and marks nothing online.
            mProductSnInfo = null

            if (updateCurrentProduct()) {
                products.postValue(MifonHomeRefreshViewBean(false, mAllProducts))
            }

            val request = HomeDevicesRequest(mUserProvider.username)
            DeviceApi.deviceService().getAllDeviceByUser(request)
        }
                .compose(ResponseTransformer.processException<HomeDevicesResponse>())
                .concatMap { Observable.fromIterable(it.homeDevices) }
                .map {e->
                    val childProducts = mutableListOf<MifonHomeChildDeviceBean>()
                    // A null homeChildDevices leaves the product with no children.
                    e.homeChildDevices?.forEach {
                        val device = MifonHomeChildDeviceBean()
                        device.deviceId = it.deviceId
                        device.deviceMac = it.mac
                        device.roomId = it.roomId
                        device.roomName = it.position

                        childProducts.add(device)
                    }

                    val productCategory = ProductCategory(e.model, e.areaCode)
                    val parentProduct = MifonHomeDeviceBean()
                    // Every cloud product gets this fixed brand name, and the cache stores it
                    // as-is.
                    parentProduct.brandName = "EXAMPLEBRAND"
                    parentProduct.deviceName = ProductResourceManager.getProductName(e.name, productCategory)
                    parentProduct.deviceModel = e.model
                    parentProduct.deviceMac = e.mac
                    parentProduct.isOnline = e.online
                    parentProduct.wanIp = e.wanIp
                    parentProduct.wanLinkMode = e.wanLinkMode
                    parentProduct.bindingTime = e.bindingTime
                    parentProduct.areaCode = e.areaCode
                    parentProduct.firmVersion = e.firmVersion
                    parentProduct.hardwareVersion = e.hardwareVersion
                    parentProduct.familyId = e.familyId
                    parentProduct.roomId = e.roomId
                    parentProduct.roomName = e.position
                    parentProduct.childDevices.addAll(childProducts)
                    return@map parentProduct
                }
                .toList()
    }

    /**
     * 储存获取到的设备数据
     */
    private fun saveDeviceDataToLocal(beans: List<MifonHomeDeviceBean>, c:CompositeDisposable) {
        // The username is read once, so every row in this batch is saved under the same user.
        val username = ProviderManager.userProvider.username
        Observable.fromIterable(beans)
            .map {e->
                val childDevice = mutableListOf<UserDevice.ChildDevice>()
                e.childDevices.forEach {
                    val childDO = UserDevice.ChildDevice()
                    childDO.deviceId = it.deviceId
                    childDO.deviceMac = it.deviceMac
                    childDO.roomId = it.roomId
                    childDO.roomName = it.roomName
                    childDevice.add(childDO)
                }

                val userDevice = UserDevice()
                val category = ProductCategory(e.deviceModel, e.areaCode)
                userDevice.username = username
                userDevice.brandName = e.brandName ?: ""
                userDevice.deviceName = ProductResourceManager.getProductName(e.deviceName, category)
                userDevice.deviceModel = e.deviceModel
                userDevice.deviceMac = e.deviceMac
                userDevice.online = e.isOnline
                userDevice.wanIp = e.wanIp
                userDevice.wanLinkMode = e.wanLinkMode
                userDevice.bindingTime = e.bindingTime
                userDevice.areaCode = e.areaCode
                userDevice.firmVersion = e.firmVersion
                userDevice.hardwareVersion = e.hardwareVersion
                // A null familyId is stored as 0.
                userDevice.familyId = e.familyId ?: 0
                userDevice.roomId = e.roomId
                userDevice.roomName = e.roomName
                userDevice.childDevices = childDevice

                return@map userDevice
            }
            .toList()
            .compose(SchedulersTransformer.singleToIO())
            .subscribe({
                // Stored rows for the user and the provider's current familyId are deleted before
                // the new list is inserted, so the cache holds only the latest fetch.
                val userDeviceDao = DeviceDatabase.getInstance().userDeviceDao
                val devices = userDeviceDao.queryUserDevicesSync(username, ProviderManager.userProvider.familyId)
                if (devices != null && devices.isNotEmpty()) {
                    userDeviceDao.deleteList(devices)
                }

                userDeviceDao.insert(it)
            }, {
            })
            .addTo(c)
    }

    /**
     * 获取本地缓存的产品数据
     */
    private fun getDeviceDataFromLocal(): Flowable<List<MifonHomeDeviceBean>> {
        val userProvider = ProviderManager.userProvider
        val userDeviceDao = DeviceDatabase.getInstance().userDeviceDao
        // Rows become beans, with nulls replaced by defaults: bindingTime 0, roomId 0, roomName
        // the text "null", child roomId -1 and child roomName "".
        return userDeviceDao.queryUserDevices(userProvider.username, userProvider.familyId)
                .map {
                    it.map {e->
                        val parentProduct = MifonHomeDeviceBean()
                        parentProduct.brandName = e.brandName
                        parentProduct.deviceName = e.deviceName
                        parentProduct.deviceModel = e.deviceModel
                        parentProduct.deviceMac = e.deviceMac
                        parentProduct.isOnline = e.online
                        parentProduct.wanIp = e.wanIp
                        parentProduct.wanLinkMode = e.wanLinkMode
                        parentProduct.bindingTime = e.bindingTime ?: 0
                        parentProduct.areaCode = e.areaCode
                        parentProduct.firmVersion = e.firmVersion
                        parentProduct.hardwareVersion = e.hardwareVersion
                        parentProduct.familyId = e.familyId
                        parentProduct.roomId = e.roomId ?: 0
                        parentProduct.roomName = e.roomName ?: "null"

                        // A fresh list replaces whatever childDevices the new bean starts with
                        // before the children are added.
                        parentProduct.childDevices = ArrayList()

                        val childDevice = mutableListOf<MifonHomeChildDeviceBean>()
                        e.childDevices.forEach {
                            val childProduct = MifonHomeChildDeviceBean()
                            childProduct.deviceId = it.deviceId
                            childProduct.deviceMac = it.deviceMac
                            childProduct.roomId = it.roomId ?: -1
                            childProduct.roomName = it.roomName ?: ""
                            childDevice.add(childProduct)
                        }

                        parentProduct.childDevices.addAll(childDevice)

                        return@map parentProduct
                    }
                }
    }

    /**
     * 将当前连接的产品标记为在线，返回是否需要刷新
     */
    private fun updateCurrentProduct():Boolean {
        // Finds the first MifonHomeDeviceBean whose MAC matches the connected device and only ever
        // sets it online, never offline. It returns true only when the flag changed: an offline
        // match gives true, and an already-online match gives false.
        var needRefresh = false
        if (mProductSnInfo == null) return needRefresh
        val deviceMac = mProductSnInfo!!.mac
        // The synchronized list's own lock must be held while iterating it.
        synchronized(mAllProducts) {
        for (iInfo in mAllProducts) {
            if (iInfo !is MifonHomeDeviceBean) continue

            if (MacAddressUtils.macCompare(iInfo.deviceMac, deviceMac)) {
                if (!iInfo.isOnline) {
                    iInfo.isOnline = true
                    needRefresh = true
                }
                break
            }
        }
        }
        return needRefresh
    }

    private fun assembleProducts(it:MutableList<MifonHomeDeviceBean>) {
        // Only products for which isMelteBexProduct holds are kept; others returned by the cloud or
        // the cache never reach the list.
        mRemoteAndOfflineProducts.clear()
        addOfflineDevice(it).forEach { e ->
            if (isMelteBexProduct(e.deviceModel, e.areaCode)) {
                mRemoteAndOfflineProducts.add(e)
            }
        }

        // Rebuilt in the same order as in handleBindingProduct, with binding products first.
        mAllProducts.clear()
        mAllProducts.addAll(mBindingProducts)
        mAllProducts.addAll(mRemoteAndOfflineProducts)
        // The return value is not needed here because the list is published right after.
        updateCurrentProduct()
        products.value = MifonHomeRefreshViewBean(false, mAllProducts)
    }

    private fun addOfflineDevice(it:MutableList<MifonHomeDeviceBean>):MutableList<MifonHomeDeviceBean> {
        return it
    }

    companion object {

        /**
         * Returns one shared instance built lazily by Holder from the global application context,
         * so state persists across pages except where release clears it.
         */
        fun get(): HomeViewModel {
            return Holder.instance
        }
        /**
         * In seconds; used both as the retry delay and as the delay between repeated cloud
         * fetches.
         */
        private const val INTERVAL_GET_DEVICE_DATA = 20L
    }

    private object Holder {
        val instance =  HomeViewModel(ctx().application)
    }
}
