/*
 * Turns router topology into home-screen data. getHomeViewData builds the card bean, the speed
 * getters format its rates, and getHomePageViewState and getHomeBannerViewState pick the layout
 * and the warning banner from the main router's network fields. Topology comes either straight
 * from the product service through getTopology with a callback, or from RouterRepository, which
 * also supplies the live data getters at the end. The banner check reads clientConnectState and
 * the repository's online live data, so its result depends on both at the moment of the call. Text
 * results are built through strRes from string resources.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomeBannerViewState
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomePageViewState
import realtek.smart.welmerex.com.device.product.lg6121f.model.HomeViewBean
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class HomeViewModel : Lg6121fBaseViewModel() {

    /**
     * Results are delivered on the Android main thread, and any error calls block with false and
     * null. The subscription is added to c, so disposing c cancels it.
     */
    fun getTopology(c: CompositeDisposable, block: (successful: Boolean, value: TopologyResponse?) -> Unit) {
        ProductServiceManager.getService()
                .getTopology(ProductServiceParameter.default())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    block.invoke(true, it.data!!)
                }, {
                    block.invoke(false, null)
                })
                .addTo(c)
    }

    fun getTopology() = RouterRepository.get().queryTopology()

    /**
     * The main router is added first, so index 0 is its bean; a null main mac throws on the !!
     * before anything is returned. A null name or device type becomes an empty string, and a null
     * speed becomes "0".
     */
    fun getHomeViewData(po: Lg6121fTopology): HomeViewBean? {
        val datas = arrayListOf<HomeViewBean>()
        po.main.let {
            datas.add(HomeViewBean(
                    MacAddressUtils.removeFormatMac(it.mac!!)
                    , it.name?.run { this } ?: ""
                    , DeviceHelper.isOnline(it.netState)
                    , deviceType = it.deviceType?.run { this } ?: ""
                    , uploadSpeed = it.upSpeed?.run { this } ?: "0"
                    , downloadSpeed = it.downSpeed?.run { this } ?: "0"
            ))
        }
        po.childs.forEach {
            datas.add(HomeViewBean(
                    MacAddressUtils.removeFormatMac(it.mac)
                    , it.name?.run { this } ?: ""
                    , DeviceHelper.isOnline(it.netState)
                    , deviceType = it.deviceType?.run { this } ?: ""
                    , uploadSpeed = it.upSpeed?.run { this } ?: "0"
                    , downloadSpeed = it.downSpeed?.run { this } ?: "0"
            ))
        }
        return if (datas.isNotEmpty()) datas[0] else null
    }

    fun getUploadSpeed(bean: HomeViewBean?): Pair<String, String> {
        // An offline device reports zero whatever its stored rate is; a null bean skips this check
        // and goes on to parsing.
        if (bean != null && !bean.isOnline) {
            return DeviceHelper.getRouterSpeed("0")
        }
        // A null bean or null speed falls back to "0.0", and unparsable text to 0.0. The round
        // trip through Double normalizes the text, so "3" reaches getRouterSpeed as "3.0".
        val uploadSpeed = try {
            (bean?.uploadSpeed?.run { this } ?: "0.0").toDouble()
        } catch (e: Exception) {
            0.0
        }
        return DeviceHelper.getRouterSpeed(uploadSpeed.toString())
    }

    /**
     * Follows the same rules as getUploadSpeed, applied to the download rate.
     */
    fun getDownloadSpeed(bean: HomeViewBean?): Pair<String, String> {
        if (bean != null && !bean.isOnline) {
            return DeviceHelper.getRouterSpeed("0")
        }
        val downloadSpeed = try {
            (bean?.downloadSpeed?.run { this } ?: "0.0").toDouble()
        } catch (e: Exception) {
            0.0
        }
        return DeviceHelper.getRouterSpeed(downloadSpeed.toString())
    }

    /**
     * Cellular, and wired ROUTER mode, each split on whether the IP connection type is a bridge
     * one, so cellular with a bridge type gives BridgeCellular. Wired BRIDGE and RELAY modes map
     * directly without that check.
     */
    fun getHomePageViewState(t: Lg6121fTopology) = when (ProductNetworkHelper.getNetworkType(t.main.networkConnectType)) {
        ProductNetworkType.Cellular -> {
            if (ProductNetworkHelper.isWanWorkBridgeMode(t.main.ipConnectionType)) {
                HomePageViewState.BridgeCellular
            } else {
                HomePageViewState.Cellular
            }
        }
        ProductNetworkType.Wired -> {
            when (ProductNetworkHelper.getNetworkWorkMode(t.main.wanLinkMode)) {
                ProductNetworkWorkMode.ROUTER -> {
                    if (ProductNetworkHelper.isWanWorkBridgeMode(t.main.ipConnectionType)) {
                        HomePageViewState.BridgeWired
                    } else {
                        HomePageViewState.Wired
                    }
                }
                ProductNetworkWorkMode.BRIDGE -> HomePageViewState.Bridge
                ProductNetworkWorkMode.RELAY -> HomePageViewState.WifiRelay
            }
        }
    }

    /**
     * Only LOCAL lets getHomeBannerViewState show the local offline banner; any other state skips
     * that check.
     */
    var clientConnectState = ClientConnectState.LOCAL

    /**
     * Checks run in priority order and the first match wins. For cellular these are SIM states
     * "0", then "4", then "2" or "3", then the monthly and daily limit flags at "1", so a SIM
     * state of "2" with the monthly limit set still shows SimLocked. Non-cellular connections go
     * straight to the offline check.
     */
    fun getHomeBannerViewState(po: Lg6121fTopology): HomeBannerViewState {
        if (ProductNetworkHelper.getNetworkType(po.main.networkConnectType) == ProductNetworkType.Cellular) {
            if (po.main.simState == "0") {
                return HomeBannerViewState.SimEmpty
            }

            if (po.main.simState == "4") {
                return HomeBannerViewState.SimLoseEffective
            }

            if (po.main.simState == "2" || po.main.simState == "3") {
                return HomeBannerViewState.SimLocked
            }

            if (po.main.monthTrafficLimit == "1") {
                return HomeBannerViewState.MonthTrafficLimit
            }

            if (po.main.dayTrafficLimit == "1") {
                return HomeBannerViewState.DayTrafficLimit
            }
        }


        when (clientConnectState) {
            ClientConnectState.LOCAL -> {
                // Compared with false, so a live data value that is not yet set (null) does not
                // count as offline.
                if (getRouterOnlineLiveData().value == false) {
                    return HomeBannerViewState.LocalOffline
                }
            }
            else -> {
            }
        }

        return HomeBannerViewState.Normal
    }

    fun clearRouterData() {
        RouterRepository.get().clearData()
    }

    /**
     * The count is the size of the repository's online-only device list, formatted into the
     * resource string.
     */
    fun getOnlineDevice(): String = strRes(R.string.product_router_online_devices, RouterRepository.get().getOnlyOnlineDevices().size)

    /**
     * Airplane mode outranks a disabled data network, which outranks roaming; an empty string
     * means none of them applies.
     */
    fun getMobileNetworkState(entity: Lg6121fTopology): String {
        if (entity.main.isFlightMode()) {
            return strRes(R.string.product_router_mobile_network_airplane_mode)
        }
        if (!entity.main.isDataNetEnable()) {
            return strRes(R.string.product_router_mobile_network_data_network_close)
        }

        if (entity.main.isDataRoaming()) {
            return strRes(R.string.product_router_mobile_network_data_roaming)
        }

        return ""
    }

    fun getProductAccessType(): String {
        // Uses the repository's latest topology value; until one arrives, every field passed below
        // is null.
        val mainRouter = RouterRepository.get().topologyLiveData.value?.mainRouter

        val currentAccessType = DeviceHelper.getProductHomePageAccessType(
                mainRouter?.networkConnectType,
                mainRouter?.wanLinkMode,
                mainRouter?.addressType,
                mainRouter?.ipConnectionType
        )

        return strRes(R.string.product_router_networking_method_current_is, currentAccessType)
    }


    /**
     * These getters expose RouterRepository's live data for the screen to observe.
     */
    fun getRouterOnlineLiveData() = RouterRepository.get().onlineLiveData

    fun getRouterRestoreLiveData() = RouterRepository.get().restoreLiveData

    fun getRouterUnbindingLiveData() = RouterRepository.get().unbindingLiveData

    fun getClientConnectStateLiveData() = RouterRepository.get().clientConnectStateLiveData

    fun getSmsUnreadCountLiveData() = RouterRepository.get().smsUnreadCountLiveData
}
