/*
 * Backs a router detail screen. findRouter looks up a router by MAC among the main router and the
 * child routers held by RouterRepository, and caches the match in router. The getters read that
 * cached bean and fall back to defaults when nothing was found. The rename, reboot and
 * factory-reset actions apply only to child routers. Each one validates, shows a loading
 * indicator, calls the product service, handles the result on the main thread, and adds its
 * disposable to the caller's CompositeDisposable. findRouter has to run first: while router is
 * null, isMainRouter reports true and every action returns at once.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.nio.charset.Charset
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.product.xr2142t.model.ProductDetailViewBean
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils

class ProductDetailViewModel : AbstractProductViewModel() {

    /**
     * Stays null until findRouter finds a match, and findRouter never resets it, so a lookup that
     * matches nothing keeps the previous router.
     */
    private var router: ProductDetailViewBean? = null

    /**
     * 检查路由器是否为主路由器
     */
    fun isMainRouter() = router?.isMainRouter ?: true

    /**
     * 查询拓扑数据
     */
    fun queryTopology(): BehaviorProcessor<Xr2142tTopology> = RouterRepository.get().queryTopology()

    /**
     * 检查路由器是否下线状态
     */
    fun isOffline() = !(router?.isOnline ?: false)

    /**
     * 获取路由器名称
     */
    fun getRouterName() = router?.routerName ?: ""

    /**
     * 获取下载速度
     */
    fun getDownloadSpeed() = router?.downloadSpeed ?: "0.0"

    /**
     * 获取上传速度
     */
    fun getUploadSpeed() = router?.uploadSpeed ?: "0.0"

    /**
     * 获取路由器连接时间
     */
    fun getJoinUpTime() = DeviceHelper.getRouterJoinUpTime(router?.joinUpTime)

    /**
     * 设置路由器名称
     */
    fun setRouterName(
        name: String,
        c: CompositeDisposable,
        success: (String) -> Unit
    ) {
        // Since isMainRouter defaults to true, this also stops a rename when no router has been
        // found.
        if (isMainRouter()) {//主路由器不能设置名称
            return
        }

        if (name.isEmpty()) {
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_empty))
            return
        }

        //名称超过 32 字节
        if (name.toByteArray(Charset.defaultCharset()).size > 32) {
            // The limit counts bytes in the platform default charset, not characters. Under UTF-8,
            // 32 ASCII letters pass, but 11 three-byte CJK characters (33 bytes) are rejected.
            ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_length_limit))
            return
        }

        //判断路由器名称是否与主路由重名
        RouterRepository.get().getMainRouterInfo()?.let {
            // The comparison is exact and case-sensitive. Because let is inline, this return
            // leaves setRouterName itself.
            if (name == it.name) {
                ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                return
            }
        }

        //判断路由器名称是否与其它子路由名称重名
        RouterRepository.get().getChildRouters().forEach {
            // forEach is inline, so this return ends setRouterName at the first child router whose
            // name matches.
            if (name == it.name) {
                ToastUtils.toastWarning(strRes(R.string.product_router_devices_check_tips_name_same))
                return
            }
        }

        // The loading indicator appears only after every local check passes, so a failed check
        // shows just a toast.
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_setting_up))
        // If the bean has no child device id, an empty string is sent.
        ProductServiceManager.getService().setChildRouterHgBaseInfo(
            deviceId = router?.childRouterDeviceId ?: "",
            routerName = name,
            params = ProductServiceParameter.default()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The repository is updated before success runs, so the callback already sees the
                // new name. The entry is keyed by the unformatted MAC stored in the bean.
                RouterRepository.get().updateRouterName(name, router?.routerMac ?: "")
                success.invoke(name)
                loading.showSuccess(strRes(R.string.product_router_loading_set_up_success))
            }, {
                // The server's message is shown when it has one. Otherwise the generic failure
                // string is used.
                if (it is ApiException) {
                    loading.showFail(
                        it.exceptionBean?.msg ?: strRes(R.string.product_router_loading_set_up_fail)
                    )
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_set_up_fail))
                }
            }).addTo(c)
    }

    /**
     * 重启子路由器
     */
    fun setRouterReboot(c: CompositeDisposable, result: (Boolean) -> Unit = {}) {
        // Same guard as for renaming: this does nothing for the main router or when no router has
        // been found.
        if (isMainRouter()) {//主路由器不能重启
            return
        }
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_device_rebooting))
        ProductServiceManager.getService().setChildRouterReboot(
            deviceId = router?.childRouterDeviceId ?: "",
            params = ProductServiceParameter.default()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(strRes(R.string.product_router_loading_device_had_reboot))
                // After a successful reboot, the child router is removed from the repository.
                // result receives the Boolean that deleteChildRouter reports, not the outcome of
                // the reboot call.
                RouterRepository.get().deleteChildRouter(router?.routerMac ?: "") {
                    result(it)
                }
            }, {
                if (it is ApiException) {
                    val errorCode = it.exceptionBean?.code ?: 0
                    val errorMsg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_device_reboot_fail)
                    // A missing error code becomes 0, which never triggers this branch. Only the
                    // rebooting-state code goes to DeviceHelper, which takes over the loading
                    // indicator.
                    if (errorCode == ApiErrorCode.DEVICE_RESULT_REBOOTING_STATE_ERROR.code) {
                        DeviceHelper.isRebootRecoveryError(loading, errorMsg)
                    } else {
                        loading.showFail(errorMsg)
                    }
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_device_reboot_fail))
                }
            }).addTo(c)
    }

    /**
     * 恢复子路由器出厂状态
     */
    fun setRouterRestoreFactory(c: CompositeDisposable, result: (Boolean) -> Unit = {}) {
        if (isMainRouter()) {//主路由器不能恢复出厂
            return
        }
        val loading = LoadingUtils.showTop(strRes(R.string.product_router_loading_device_recovering))
        ProductServiceManager.getService().setChildRouterRestoreFactory(
            deviceId = router?.childRouterDeviceId ?: "",
            params = ProductServiceParameter.default()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.showSuccess(
                    strRes(R.string.product_router_loading_device_recover_success)
                )
                // Mirrors the reboot flow: the child router is dropped from the repository, and
                // result carries the deletion outcome.
                RouterRepository.get().deleteChildRouter(router?.routerMac ?: "") {
                    result(it)
                }
            }, {
                if (it is ApiException) {
                    val errorCode = it.exceptionBean?.code ?: 0
                    val errorMsg = it.exceptionBean?.msg
                        ?: strRes(R.string.product_router_loading_device_recover_fail)
                    // Only the recovering-state code goes to DeviceHelper. Any other ApiException
                    // shows its message, or the recover-failure string.
                    if (errorCode == ApiErrorCode.DEVICE_RESULT_RECOVERING_STATE_ERROR.code) {
                        DeviceHelper.isRebootRecoveryError(loading, errorMsg)
                    } else {
                        loading.showFail(errorMsg)
                    }
                } else {
                    loading.showFail(strRes(R.string.product_router_loading_device_recover_fail))
                }
            }).addTo(c)
    }

    /**
     * 获取连接方式
     */
    fun getConnectionMethod(): String {
        // The main router's type is derived from both the WAN link mode and the access type, while
        // a child router uses only its access type.
        return if (isMainRouter()) {
            DeviceHelper.getMainRouterAccessType(
                router?.wanLinkMode, router?.accessType
            )
        } else {
            DeviceHelper.getChildRouterAccessType(router?.accessType)
        }
    }

    /**
     * 获取路由器ip
     */
    fun getIp() = router?.routerIp ?: ""

    /**
     * 获取路由器mac
     */
    fun getFormatMac() = MacAddressUtils.formatMac(router?.routerMac)

    /**
     * 获取当前路由连接下的在线设备
     */
    fun getOnlineDevicesOfCurrentRouter(): List<Xr2142tTopology.Device> {
        // Keeps only the online devices whose parent MAC matches this router according to
        // macCompare. The device side is formatted and the stored routerMac is not, so the
        // comparison must tolerate both forms.
        val devices = RouterRepository.get().getOnlineDevices()
        val result = mutableListOf<Xr2142tTopology.Device>()
        devices.forEach {
            if (MacAddressUtils.macCompare(it.parentFormatMac, router?.routerMac)) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * 查找路由器信息
     */
    fun findRouter(routerMac: String) {
        // The main router is checked first, then every child router, with no early exit. If both
        // match, the child router's bean replaces the main router's.
        val mainRouter = RouterRepository.get().getMainRouterInfo()
        if (mainRouter != null) {
            if (MacAddressUtils.macCompare(routerMac, mainRouter.mac)) {
                // The MAC is stored with its formatting removed. childRouterDeviceId is left unset
                // for the main router.
                router = ProductDetailViewBean(
                    routerMac = MacAddressUtils.removeFormatMac(mainRouter.mac),
                    routerName = mainRouter.name,
                    isMainRouter = true,
                    isOnline = DeviceHelper.isOnline(mainRouter.netState),
                    deviceType = mainRouter.deviceType ?: ""
                ).apply {
                    this.routerIp = mainRouter.wanIp
                    this.uploadSpeed = mainRouter.upSpeed
                    this.downloadSpeed = mainRouter.downSpeed
                    // For the main router, the join time comes from the WAN uptime. The child
                    // branch uses upTime instead.
                    this.joinUpTime = mainRouter.wanUptime
                    this.wanLinkMode = mainRouter.wanLinkMode
                    this.accessType = mainRouter.addressType
                }
            }
        }
        // The scan continues after a hit, so if several child routers match, the last one wins.
        RouterRepository.get().getChildRouters().forEach {
            if (MacAddressUtils.macCompare(routerMac, it.mac)) {
                router = ProductDetailViewBean(
                    routerMac = MacAddressUtils.removeFormatMac(it.mac),
                    routerName = it.name,
                    isMainRouter = false,
                    isOnline = DeviceHelper.isOnline(it.netState),
                    deviceType = it.deviceType ?: ""
                ).apply {
                    this.routerIp = it.wanIp
                    this.uploadSpeed = it.upSpeed
                    this.downloadSpeed = it.downSpeed
                    this.joinUpTime = it.upTime
                    // For child routers, wanLinkMode is never set, because getConnectionMethod
                    // reads only accessType for them.
                    this.accessType = it.childRouterAccessType
                    // This id is what the rename, reboot and restore calls send as their deviceId.
                    this.childRouterDeviceId = it.routerDeviceID
                }
            }
        }
    }
}
