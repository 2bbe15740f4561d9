/*
 * Wraps one device's requests in RxJava Observables and sends each one through a process-wide
 * sender that is chosen per call. The public setters write the MAC, model, firmware, WAN and
 * visitor fields into a ProductServiceState. ProductSenderHelper was built with that same object,
 * so it sees those values before any request is subscribed. Each request method either builds a
 * request map with ProductRequestDataCreator inside a lambda, or hands its arguments and this
 * service to an Action or Functional object. It then wraps that work with asyncTask or
 * asyncTaskFunctional, so the work runs on a ProductExecutor thread only when someone subscribes.
 * The lambdas end in execAction, which switches the sender, applies the visitor fast-fail rule and
 * sends while holding a lock, then parses the reply with Gson and can turn bad data into an
 * ApiException.
 */
package realtek.smart.welmerex.com.device.bussiness

import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.lang.reflect.Type

import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.ApiExceptionBean
import realtek.smart.welmerex.com.base.business.MifonVisitorModeFastFailException
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class ProductService {

    /**
     * One mutable state object per service, and senderHelper holds the same instance. Values
     * written by the setters and anything the helper changes therefore meet in one place.
     * setDefault resets it in place through default() instead of assigning a new object, which
     * keeps the helper's reference pointing at the live state. Assigning a new object to this var
     * would leave the helper working on the old one.
     */
    private var state = ProductServiceState()
    /**
     * Built once from state. execAction calls switchSender on it and then sends through
     * state.sender straight away, so whatever sender that field holds at that moment receives the
     * request.
     */
    private var senderHelper: ProductSenderHelper = ProductSenderHelper(state)

    companion object {
        // Placeholder item for Observable.just in both async wrappers. The map step ignores its
        // value; it only gives the stream one item to replace with the real response. Because just
        // keeps the item, every new subscription runs the map again and sends the request again.
        private val TRIGGER = Object()

        // The LAN and remote senders are singletons shared by every service, so switching and
        // sending hold one lock for the whole process.
        private val SENDER_LOCK = Any()

        // Default timeout values offered to callers. None of these constants is read inside this
        // class, so their effect depends entirely on where callers pass them.
        const val DEFAULT_SO_TIMEOUT = 10000

        // 本地SN接口默认超时
        const val DEFAULT_SN_INFO_SO_TIMEOUT = 5000

        const val DEFAULT_SPEED_TEST_TIMEOUT = 20000

        // 远程SN接口默认超时
        const val DEFAULT_REMOTE_SO_TIMEOUT = 20000

        const val DELTA = 10000

        const val DEFAULT_WAN_LIST_TIMEOUT = 60000

        const val DEFAULT_SMS_HANDLE_TIMEOUT = 30000

        const val DEFAULT_WAN_INFO_TIMEOUT = 20000

        const val DEFAULT_QIYOU_TIMEOUT = 30000

        const val DEFAULT_TOPOLOGY_TIMEOUT = 20000
    }

    /**
     * Runs removeFormatMac again on read, so the returned MAC is unformatted even if state.mac was
     * last written by something other than setMac.
     */
    fun getMac(): String {
        return MacAddressUtils.removeFormatMac(state.mac)
    }

    /**
     * Stores the input twice: the unformatted form goes into mac and, through setFormatMac, the
     * formatted form into formatMac. Both come from the same raw argument, so the two fields
     * describe the same address whenever they are written here. setFormatMac is private, so
     * callers cannot update one field without the other.
     */
    fun setMac(mac: String): ProductService {
        state.mac = MacAddressUtils.removeFormatMac(mac)
        setFormatMac(mac)
        return this
    }

    private fun setFormatMac(mac: String): ProductService {
        state.formatMac = MacAddressUtils.formatMac(mac)
        return this
    }

    fun setDeviceModel(deviceModel: String): ProductService {
        state.deviceModel = deviceModel
        return this
    }

    fun getDeviceModel(): String {
        return state.deviceModel
    }

    fun getFiLinkStatus(): String {
        return state.fiLinkStatus
    }

    fun getFwVersion(): Int {
        return state.fwVersion
    }

    /**
     * The state keeps the firmware version only as the Int that ProductVersionManager computes
     * from the string. The string passed in cannot be read back; getFwVersion returns the
     * converted number.
     */
    fun setFwVersion(fwVersion: String): ProductService {
        state.fwVersion = ProductVersionManager.getRouterVersionIntValue(fwVersion)
        return this
    }

    fun setAreaCode(areaCode: String): ProductService {
        state.areaCode = areaCode
        return this
    }

    fun getWanIp(): String {
        return state.wanIp
    }

    fun setWanIp(wanIp: String): ProductService {
        state.wanIp = wanIp
        return this
    }

    /**
     * The string is mapped to a network work mode object, and only that object is stored.
     * getWanLinkMode returns that object's mode field, which need not equal the string passed
     * here.
     */
    fun setWanLinkMode(wanLinkMode: String): ProductService {
        state.networkWorkMode = ProductNetworkHelper.getNetworkWorkMode(wanLinkMode)
        return this
    }

    fun getWanLinkMode(): String {
        return state.networkWorkMode.mode
    }

    /**
     * Returns the LiveData object held in state, so every caller observes the same instance.
     * Nothing in this class posts values to it.
     */
    fun getClientConnectStateLiveData(): MutableLiveData<ClientConnectState> {
        return state.clientConnectStateLiveData
    }

    /**
     * Changing visitor mode also clears visitorModeFastFail. execAction fails fast only when both
     * flags are true, so this call lifts an earlier fast-fail state until the flag is set to true
     * again.
     */
    fun setVisitorMode(visitorMode: Boolean): ProductService {
        state.visitorMode = visitorMode
        state.visitorModeFastFail = false
        return this
    }

    /**
     * Delegates to state.default(). The state object keeps its identity, so senderHelper still
     * refers to the object that was reset.
     */
    fun setDefault(): ProductService {
        state.default()
        return this
    }

    /**
     * functionalThread picks the executor for the same SnInfoWork. With true, the default, it is
     * wrapped as SnInfoFunctional and run by asyncTaskFunctional. With false, it is wrapped as
     * SnInfoAction and run by asyncTask on the ordinary executor. The work object itself is
     * identical in both cases.
     */
    fun getSnInfo(
        functionalThread: Boolean = true,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SnResponse>> {
        val function = SnInfoWork(params, this)
        return if (functionalThread) {
            asyncTaskFunctional(SnInfoFunctional(function))
        } else {
            asyncTask(SnInfoAction(function))
        }
    }

    /**
     * Pattern shared by the plain getters below: a request map from ProductRequestDataCreator, the
     * caller's params, and an anonymous TypeToken subclass. The subclass keeps the full generic
     * type QuickInstallResponse<FiLinkResponse> at runtime, so Gson can build the nested data
     * class. A plain class literal would lose the type argument to erasure, and the data would not
     * be parsed as FiLinkResponse.
     */
    fun getFiLinkState(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<FiLinkResponse>> {

        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getFiLinkState(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<FiLinkResponse>>() {}.type
            )
        }
    }

    fun getSecurityConfigState(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SecurityConfigResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getSecurityConfigState(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<SecurityConfigResponse>>() {}.type
            )
        }
    }

    /**
     * The parameter named state shadows the state field inside this method. Here it is only the
     * value to set and is passed to the action, together with this service and params. The
     * service's own state is not touched by this line.
     */
    fun setFiLinkState(
        state: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetFiLinkStateAction(state, this, params))
    }

    fun setFiLinkSsid(
        enable: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetFiLinkSsidAction(enable, this, params))
    }

    /**
     * Action objects such as TopologyAction are passed where asyncTask expects a () ->
     * QuickInstallResponse<T>. They are invoked once per subscription on the executor thread, just
     * like the inline lambdas.
     */
    fun getTopology(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<TopologyResponse>> {
        return asyncTask(TopologyAction(params, this))
    }

    fun getSimStatus(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SimStatusResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getSimStatus(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<SimStatusResponse>>() {}.type
            )
        }
    }

    fun checkSimPinCode(
        pin: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SimCodeResponse>> {
        return asyncTask(CheckSimPinCodeAction(pin, this, params))
    }

    /**
     * Both codes are Strings, so swapping puk and pin at a call site still compiles. The action
     * receives them in puk, pin order, and that order must be kept.
     */
    fun checkSimPukCode(
        puk: String,
        pin: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SimCodeResponse>> {
        return asyncTask(CheckSimPukCodeAction(puk, pin, this, params))
    }

    fun getHgUpLinkStatus(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<HgUpLinkResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getHgUpLinkStatus(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<HgUpLinkResponse>>() {}.type
            )
        }
    }

    fun getHgBaseInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<HgBaseResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getHgBaseInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<HgBaseResponse>>() {}.type
            )
        }
    }

    fun setHgBaseInfo(
        routerName: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetHgBaseInfoAction(routerName, this, params))
    }

    /**
     * deviceId and routerName are both Strings and reach the action in that order; mixing them up
     * is not caught by the compiler.
     */
    fun setChildRouterHgBaseInfo(
        deviceId: String,
        routerName: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetChildRouterHgBaseInfoAction(deviceId, routerName, this, params))
    }

    /**
     * Building this Observable sends nothing. The reboot request goes out only when it is
     * subscribed, and again on every further subscription, because the map step reruns each time.
     */
    fun setRouterReboot(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.setRouterReboot(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
            )
        }
    }

    fun setChildRouterReboot(
        deviceId: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetChildRouterRebootAction(deviceId, this, params))
    }

    fun getRouterRebootInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterRebootInfo>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getRouterRebootInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RouterRebootInfo>>() {}.type
            )
        }
    }

    fun setRouterRebootInfo(
        bean: RouterRebootInfo,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetRouterRebootInfoAction(bean, this, params))
    }

    /**
     * Same subscription rule as the reboot call: each subscription sends a new restore request to
     * the device.
     */
    fun setRouterRestoreFactory(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.setRouterRestoreFactory(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
            )
        }
    }

    fun setChildRouterRestoreFactory(
        deviceId: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetChildRouterRestoreFactoryAction(deviceId, this, params))
    }

    fun setDeviceInfo(
        bean: TopologyResponse.Device,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetDeviceInfoAction(bean, this, params))
    }

    /**
     * The argument is passed to the action unchanged. Unlike setMac, nothing here normalizes the
     * MAC's format.
     */
    fun deleteDevice(
        deviceFormatMac: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(DeleteDeviceAction(deviceFormatMac, this, params))
    }

    fun getWebLoginInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WebLoginResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getWebLoginInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<WebLoginResponse>>() {}.type
            )
        }
    }

    fun setWebLoginInfo(
        loginType: String,
        password: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetWebLoginInfoAction(loginType, password, this, params))
    }

    fun getUpLinkNetworkMode(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<UpLinkNetworkMode>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getUpLinkNetworkMode(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<UpLinkNetworkMode>>() {}.type
            )
        }
    }

    fun setUpLinkNetworkMode(
        mode: UpLinkNetworkMode,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetUpLinkNetworkModeAction(mode, this, params))
    }

    fun getWanNumDescription(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WanNumDescriptionResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getWanNumDescription(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<WanNumDescriptionResponse>>() {}.type
            )
        }
    }

    fun getWanInfo(
        wanName: String = "",
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WanResponse>> {
        return asyncTask(GetWanInfoAction(wanName, this, params))
    }

    /**
     * Takes no value from the caller: the request is always built with the fixed argument "1", so
     * this method cannot send any other value.
     */
    fun setDhcpInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.setDhcpInfo("1"),
                params = params,
                type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
            )
        }
    }

    fun getPppoeInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<PppoeResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getPppoeInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<PppoeResponse>>() {}.type
            )
        }
    }

    fun setPppoeInfo(
        bean: PppoeRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetPppoeInfoAction(bean, this, params))
    }

    /**
     * Here params comes before the bean in the action's constructor, the reverse of most actions
     * in this class. The argument order must follow each action's own declaration.
     */
    fun setWanInfo(
        bean: WanConfigRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetWanInfoAction(params, bean, this))
    }

    fun getGuestWifi(
        band: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<GuestWifiResponse>> {
        return asyncTask(GetGuestWifiAction(band, this, params))
    }

    fun setGuestWifi(
        band: String,
        bean: GuestWifiResponse,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetGuestWifiAction(band, bean, this, params))
    }

    fun getWifiModeInfo(
        ssidIndex: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WifiModeResponse>> {
        return asyncTask(GetWifiModeInfoAction(ssidIndex, this, params))
    }

    fun setWifiModeInfo(
        ssidIndex: String,
        bean: WifiModeResponse,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetWifiModeInfoAction(ssidIndex, bean, this, params))
    }

    fun getWifInfoList(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WifiResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getWifInfoList(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<WifiResponse>>() {}.type
            )
        }
    }

    fun setWifiInfoList(
        bean: WifiResponse,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetWifiInfoListAction(bean, this, params))
    }

    fun getUpdateState(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<UpdateStateResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getUpdateState(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<UpdateStateResponse>>() {}.type
            )
        }
    }

    /**
     * Overloaded with the RouterDownloadImageRequest version further down. Kotlin picks the
     * overload by the bean's static type, and each request type goes to its own action class.
     */
    fun downloadImage(
        bean: DownloadImageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(DownloadImageAction(bean, this, params))
    }

    /**
     * Overloaded with the RouterUpdateImageRequest version below. updateImmediate takes the same
     * UpdateImageRequest type but goes through UpdateImmediateAction instead.
     */
    fun updateImage(
        bean: UpdateImageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(UpdateImageAction(bean, this, params))
    }

    fun updateImmediate(
        bean: UpdateImageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(UpdateImmediateAction(bean, this, params))
    }

    fun getCellularTrafficInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<CellularTrafficInfoResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getCellularTrafficInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<CellularTrafficInfoResponse>>() {}.type
            )
        }
    }

    fun setCellularTrafficLimit(
        bean: CellularTrafficLimitRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetCellularTrafficLimitAction(bean, this, params))
    }

    /**
     * Although this call changes the device, the reply is parsed as CellularTrafficInfoResponse.
     * The caller therefore receives traffic data rather than a bare QuickInstallData.
     */
    fun cleanCellularTraffic(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<CellularTrafficInfoResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.cleanCellularTraffic(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<CellularTrafficInfoResponse>>() {}.type
            )
        }
    }

    fun calibrationCellularTraffic(
        traffic: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(CalibrationCellularTrafficAction(traffic, this, params))
    }

    fun getSimCardInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SimCardInfoResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getSimCardInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<SimCardInfoResponse>>() {}.type
            )
        }
    }

    fun getRadioFrequencySignal(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RadioFrequencySignalResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getRadioFrequencySignal(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RadioFrequencySignalResponse>>() {}.type
            )
        }
    }

    fun getMobileNetworkInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<MobileNetwork>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getMobileNetwork(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<MobileNetwork>>() {}.type
            )
        }
    }

    fun setMobileNetworkInfo(
        bean: MobileNetwork,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetMobileNetworkInfoAction(bean, this, params))
    }

    /**
     * Runs on the functional executor, like every SMS call in this group.
     */
    fun sendSmsMessage(
        bean: SmsSendMessageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SmsSendMessageResponse>> {
        return asyncTaskFunctional(SendSmsMessageFunctional(params, bean, this))
    }

    /**
     * The only inline request in this class that goes through asyncTaskFunctional instead of
     * asyncTask. The lambda is otherwise the same as the plain getters.
     */
    fun getSmsMessageIndexList(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SmsMessageIndexList>> {
        return asyncTaskFunctional {
            execAction(
                request = ProductRequestDataCreator.getSmsMessageIndexList(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<SmsMessageIndexList>>() {}.type
            )
        }
    }

    fun getSmsMessageList(
        bean: SmsMessageIndexList,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<SmsGetMessageListResponse>> {

        return asyncTaskFunctional(GetSmsMessageListFunctional(params, bean, this))
    }

    fun updateSmsMessageList(
        bean: SmsMessageIndexList,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTaskFunctional(UpdateSmsMessageListFunctional(bean, this, params))
    }

    /**
     * Overloaded with the SmsMessageIndexList version below. The bean's type picks either
     * DeleteSmsMessageFunctional or DeleteSmsMessageListFunctional; both run on the functional
     * executor.
     */
    fun deleteSmsMessage(
        bean: SmsDeleteMessageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTaskFunctional(DeleteSmsMessageFunctional(bean, this, params))
    }

    fun deleteSmsMessage(
        bean: SmsMessageIndexList,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTaskFunctional(DeleteSmsMessageListFunctional(bean, this, params))
    }

    fun getLockFrequency(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<LockFrequencyResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getLockFrequency(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<LockFrequencyResponse>>() {}.type
            )
        }
    }

    fun setLockFrequencyBandEnable(
        bean: LockFrequencyBandEnableRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetLockFrequencyBandEnableAction(bean, this, params))
    }

    fun setLockFrequencyBandDetail(
        bean: LockFrequencyBandDetailRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetLockFrequencyBandDetailAction(bean, this, params))
    }

    fun getLockFrequencyBandDetail(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<LockFrequencyBandDetailResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getLockFrequencyBandDetail(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<LockFrequencyBandDetailResponse>>() {}.type
            )
        }
    }

    fun setLockFrequencyCommunityEnable(
        bean: LockFrequencyCommunityEnableRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetLockFrequencyCommunityEnableAction(bean, this, params))
    }

    fun setLockFrequencyCommunityDetail(
        bean: LockFrequencyCommunityDetailRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetLockFrequencyCommunityDetailAction(bean, this, params))
    }

    fun getLockFrequencyCommunityDetail(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<LockFrequencyCommunityDetailResponse>> {
        // Same inline pattern. The TypeToken is split across lines only for length, and the
        // runtime type it records is unchanged.
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getLockFrequencyCommunityDetail(),
                params = params,
                type = object :
                    TypeToken<QuickInstallResponse<LockFrequencyCommunityDetailResponse>>() {}.type
            )
        }
    }

    fun getCarrierAggregation(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<CarrierAggregationResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getCarrierAggregation(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<CarrierAggregationResponse>>() {}.type
            )
        }
    }

    fun getParentalControls(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<ParentalControlsResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getParentalControls(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<ParentalControlsResponse>>() {}.type
            )
        }
    }

    fun switchParentalControls(
        enable: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SwitchParentalControlsAction(enable, this, params))
    }

    fun setParentalControls(
        bean: ParentalControlsEditRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetParentalControlsAction(bean, this, params))
    }

    /**
     * id and ruleName are both Strings and reach the action in that order. As with other paired
     * String arguments here, a swap compiles silently.
     */
    fun deleteParentalControls(
        id: String,
        ruleName: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(DeleteParentalControlsAction(id, ruleName, this, params))
    }

    fun getParentalControlsDevices(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<ParentalControlsDeviceResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getParentalControlsDevices(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<ParentalControlsDeviceResponse>>() {}.type
            )
        }
    }

    /**
     * channel and powerLevel are passed positionally to the action in this order.
     */
    fun setWifiChannelPowerOptimization(
        channel: String,
        powerLevel: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(
            SetWifiChannelPowerOptimizationAction(
                channel,
                powerLevel,
                this,
                params
            )
        )
    }

    fun scanWifiList(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WifiAroundResponse>> {
        return asyncTask(ScanWifiListAction(params, this))
    }

    fun connectScanWifi(
        bean: WifiAroundResponse.WifiAround,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(ConnectScanWifiAction(bean, this, params))
    }

    fun getExaminationInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterExamination>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getExaminationInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RouterExamination>>() {}.type
            )
        }
    }

    fun setQosAccelerator(
        enable: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetQosAcceleratorAction(enable, this, params))
    }

    fun setFirewall(
        enable: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetFirewallAction(enable, this, params))
    }

    fun setAmbientLighting(
        bean: AmbientLightingInfo,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetAmbientLightingAction(bean, this, params))
    }

    fun getMeshInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterMeshInfo>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getMeshInfo(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RouterMeshInfo>>() {}.type
            )
        }
    }

    fun setMeshInfo(
        bean: RouterMeshInfo,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetMeshInfoAction(bean, this, params))
    }

    /**
     * enable and time are both Strings and reach OpenMeshAction in that order.
     */
    fun openMesh(
        enable: String,
        time: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(OpenMeshAction(enable, time, this, params))
    }

    fun getWifiTimed(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WifiTimerResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getWifiTimed(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<WifiTimerResponse>>() {}.type
            )
        }
    }

    /**
     * The reply is parsed as WifiTimerResponse rather than QuickInstallData, so the caller
     * receives timer data back from the write.
     */
    fun setWifiTimed(
        list: List<WifiTimerResponse.WifiTimed>,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<WifiTimerResponse>> {
        return asyncTask(SetWifiTimedAction(list, this, params))
    }

    fun getGameWifiInfo(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterGameWifiInfo>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getGameWifi(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RouterGameWifiInfo>>() {}.type
            )
        }
    }

    fun setGameWifi(
        bean: RouterGameWifiInfo,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetGameWifiAction(bean, this, params))
    }

    /**
     * The ip is handed to the action with this service. This class does not use it to choose a
     * sender or address.
     */
    fun getAmbienceLightInfo(
        ip: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<AmbienceLightInfo>> {
        return asyncTask(GetAmbienceLightInfoAction(ip, this, params))
    }

    fun setAmbienceLightInfo(
        bean: AmbienceLightInfo,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetAmbienceLightInfoAction(bean, this, params))
    }

    fun getGreenNetDevices(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<GreenNetDeviceResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getGreenNetDevices(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<GreenNetDeviceResponse>>() {}.type
            )
        }
    }

    fun setGreenNetDevices(
        bean: GreenNetDeviceResponse,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetGreenNetDevicesAction(bean, this, params))
    }

    fun getGreenNetDevicesTimers(
        deviceFormatMac: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<GreenNetDeviceTimerResponse>> {
        return asyncTask(GetGreenNetDevicesTimersAction(deviceFormatMac, this, params))
    }

    fun setGreenNetDevicesTimers(
        deviceFormatMac: String,
        bean: GreenNetDeviceTimerResponse,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetGreenNetDevicesTimersAction(deviceFormatMac, bean, this, params))
    }

    /**
     * One of the write calls whose reply type is a full response class,
     * RouterGreenNetDeviceTemporaryResponse, rather than QuickInstallData.
     */
    fun setGreenNetDevicesTemporary(
        bean: GreenNetDeviceTemporaryRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterGreenNetDeviceTemporaryResponse>> {
        return asyncTask(SetGreenNetDevicesTemporaryAction(bean, this, params))
    }

    fun getUpdateStateList(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<RouterUpdateStateResponse>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getUpdateStateList(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<RouterUpdateStateResponse>>() {}.type
            )
        }
    }

    /**
     * The overload chosen when the bean is a RouterDownloadImageRequest; it sends through
     * RouterDownloadImageAction.
     */
    fun downloadImage(
        bean: RouterDownloadImageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(RouterDownloadImageAction(bean, this, params))
    }

    fun updateImage(
        bean: RouterUpdateImageRequest,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(RouterUpdateImageAction(bean, this, params))
    }

    /**
     * Here type is a String handed to the action, not the Gson Type that execAction takes.
     */
    fun getDhcpServer(
        type: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<DhcpServer>> {
        return asyncTask(GetDhcpServerAction(type, this, params))
    }

    /**
     * type and enable are both Strings and reach SetDhcpServerAction in that order.
     */
    fun setDhcpServer(
        type: String,
        enable: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetDhcpServerAction(type, enable, this, params))
    }

    fun getQiyouGameSpeedStatus(
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QiyouStatus>> {
        return asyncTask {
            execAction(
                request = ProductRequestDataCreator.getQiyouGameSpeedStatus(),
                params = params,
                type = object : TypeToken<QuickInstallResponse<QiyouStatus>>() {}.type
            )
        }
    }

    /**
     * params comes first in this action's constructor, followed by operate and then this service.
     */
    fun setQiyouGameSpeedStatus(
        operate: String,
        params: ProductServiceParameter = ProductServiceParameter()
    ): Observable<QuickInstallResponse<QuickInstallData>> {
        return asyncTask(SetQiyouGameSpeedStatusAction(params, operate, this))
    }

    /**
     * Nothing runs at call time. just() stores the trigger, map calls the action, and subscribeOn
     * moves the subscription onto ProductExecutor.single(), so the action and the blocking send
     * inside it run there. An exception thrown by the action, such as an ApiException or
     * MifonVisitorModeFastFailException, leaves map and reaches the subscriber as onError. The
     * action must not return null, because RxJava's map turns a null result into an error.
     * Schedulers.from creates a new Scheduler wrapper around the executor on each call.
     */
    private fun <T : QuickInstallData> asyncTask(action: () -> QuickInstallResponse<T>): Observable<QuickInstallResponse<T>> {
        return Observable.just(TRIGGER)
            .map {
                return@map action.invoke()
            }
            .subscribeOn(Schedulers.from(ProductExecutor.single()))
    }

    private fun <T : QuickInstallData> asyncTaskFunctional(action: () -> QuickInstallResponse<T>): Observable<QuickInstallResponse<T>> {
        // This is the same wrapper as asyncTask, but it runs on the separate singleFunctional
        // executor. SMS calls and the default SN info path use it, so they do not queue behind
        // ordinary requests on the single executor (only behind a send in progress, which holds
        // the sender lock).
        return Observable.just(TRIGGER)
            .map {
                return@map action.invoke()
            }
            .subscribeOn(Schedulers.from(ProductExecutor.singleFunctional()))
    }

    /**
     * Blocking call that runs on the caller's thread; the async wrappers supply that thread. It is
     * public, so code holding this service, such as the action objects it is handed to, can call
     * it. T comes from the call site, and type must describe QuickInstallResponse<T>. The cast is
     * unchecked for T, so a mismatched token only fails once a caller reads data as T. If fromJson
     * yields null, the cast to the non-null type throws before any result check. isRequestSnInfo
     * is used only as an argument to switchSender.
     */
    fun <T : QuickInstallData> execAction(
        isRequestSnInfo: Boolean = false,
        params: ProductServiceParameter,
        request: Map<String, Any?>,
        type: Type
    ): QuickInstallResponse<T> {

        // Only the sender switch, the fast-fail check and the send are inside the lock. Parsing
        // and result checks run after the lock is released, so another request can start sending
        // while this reply is parsed. An exception leaving the block also releases the lock.
        val result = synchronized(SENDER_LOCK) {
            // 1.切换发送端
            senderHelper.switchSender(
                isRequestSnInfo,
                params.isLocalInvoke,
                params.isRemoteInvoke,
                params.soTimeout,
                params.checkDeviceState,
                params.remoteTimeout
            )
            // 2.如果是访问者模式并且是请求失败直接快速失败
            if (state.visitorMode && state.visitorModeFastFail) {
                // Thrown after switchSender has run, so the sender is still switched for a request
                // that then fails fast; no send happens.
                throw MifonVisitorModeFastFailException()
            }
            // 3.执行发送
            state.sender.send(request)
        }
        // 4.GSON转换
        val response = JsonUtils.fromJson(result, type) as QuickInstallResponse<T>
        // 5.判断是否开启全局异常处理
        if (params.handleResultException) {
            // When handleResultException is false, the caller gets the parsed response as it is,
            // including null data or an unsuccessful result, and must check it itself.
            processException(response)
        }
        // 6.返回结果
        return response
    }

    /**
     * Checks in two steps. Null data gives DEVICE_RESULT_NULL_ERROR; otherwise data whose
     * isSuccess() is false gives DEVICE_RESULT_STATE_ERROR. For example, with data present,
     * isSuccess() false and failMsg null, the exception carries DEVICE_RESULT_STATE_ERROR's code
     * and msg. If failMsg is set, the code stays the same and failMsg replaces the message. Only
     * data is inspected, not the other fields of the response.
     */
    private fun processException(response: QuickInstallResponse<*>) {
        if (response.data == null) {
            throw throwResultNullException()
        }
        if (response.data!!.isSuccess().not()) {
            throw throwResultCodeException(
                ApiErrorCode.DEVICE_RESULT_STATE_ERROR.code,
                response.data!!.failMsg ?: ApiErrorCode.DEVICE_RESULT_STATE_ERROR.msg
            )
        }
    }

    /**
     * Despite the name, this only builds and returns the ApiException; processException throws it.
     * The bean carries DEVICE_RESULT_NULL_ERROR's own code and message.
     */
    private fun throwResultNullException(): ApiException {
        return ApiException().apply {
            exceptionBean =
                ApiExceptionBean(
                    ApiErrorCode.DEVICE_RESULT_NULL_ERROR.code,
                    ApiErrorCode.DEVICE_RESULT_NULL_ERROR.msg
                )
        }
    }

    /**
     * Also returns rather than throws. The caller supplies both code and message; processException
     * passes DEVICE_RESULT_STATE_ERROR's code and either failMsg or the default message.
     */
    private fun throwResultCodeException(code: Int, msg: String): ApiException {
        return ApiException().apply {
            exceptionBean =
                ApiExceptionBean(
                    code,
                    msg
                )
        }
    }
}
