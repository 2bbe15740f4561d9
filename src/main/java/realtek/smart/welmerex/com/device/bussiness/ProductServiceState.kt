/*
 * Holds the state for one router session: device identity, work mode, the command sender and a
 * connection state mirrored into LiveData. In ROUTER mode, ip resolves to the local gateway, taken
 * from Wi-Fi DHCP or guessed from the mobile IP; in other modes it is wanIp. default() resets the
 * identity fields between sessions.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.net.wifi.WifiManager
import androidx.lifecycle.MutableLiveData
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.base.utils.getWifi
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.core.util.ByteUtils
import realtek.smart.welmerex.com.core.util.NetworkUtils

class ProductServiceState {
    /**
     * Read from ProviderManager on every access, so it always reflects the current user.
     */
    val token: String
        get() = ProviderManager.userProvider.token

    val username: String
        get() = ProviderManager.userProvider.username

    //完成默认配置后的路由器变量
    var fwVersion = 0
    var visitorMode: Boolean = false //是否访客模式
    var visitorModeFastFail: Boolean = false  //是否进入快配页面

    var mac = ""
    var formatMac = ""
    var deviceModel = ""
    var fiLinkStatus: String = ApiErrorCode.UNKNOWN.code.toString()
    var areaCode = ""
    var wanIp = ""        //公网
    var networkWorkMode = ProductNetworkWorkMode.ROUTER
    /**
     * Recomputed on each read, so in ROUTER mode every access queries the network again.
     */
    val ip: String
        get() = when (networkWorkMode) {
            ProductNetworkWorkMode.ROUTER -> computeGatewayIp()
            else -> wanIp
        }
    var sender: IProductSender = defaultSender()
    var senderIpType: ProductLocalSenderIpType =
        ProductLocalSenderIpType.IP  //待实现 ，以域名访问还是以ip访问

    var clientConnectStateLiveData: MutableLiveData<ClientConnectState> = MutableLiveData()
    var clientConnectState: ClientConnectState = ClientConnectState.LOCAL
        set(value) {
            field = value
            // postValue delivers on the main thread, so this setter may run on any thread; several
            // quick sets may reach observers as only the latest value.
            clientConnectStateLiveData.postValue(value)
        }

    /**
     * Uses the Wi-Fi DHCP gateway when it is nonzero; a zero gateway or no Wi-Fi falls back to the
     * mobile-IP guess.
     */
    private fun computeGatewayIp(): String {
        var gw = "0.0.0.0"
        if (NetworkUtils.isWifiConnected() == true) {
            val wifiManager: WifiManager =
                BaseApplication.getCurActivity().getWifi()
            val gatewayLong = wifiManager.dhcpInfo.gateway
            if (gatewayLong != 0) {
                gw = ByteUtils.intToIp(gatewayLong)
            } else {
                gw = computeGatewayIpByMobileIp()
            }
        } else {
            gw = computeGatewayIpByMobileIp()
        }
        return gw
    }

    private fun computeGatewayIpByMobileIp(): String {
        var gw = "0.0.0.0"
        try {
            var ipMobile = NetworkUtils.getMobileIp()
            val newSegmentList = ipMobile.split(".").toMutableList()
            newSegmentList[3] = "1"
            gw =
                newSegmentList[0] + "." + newSegmentList[1] + "." + newSegmentList[2] + "." + newSegmentList[3]
        } catch (e: Exception) {
        }
        return gw
    }

    /**
     * Leaves visitorMode, visitorModeFastFail, senderIpType and clientConnectState unchanged.
     */
    fun default(): ProductServiceState {
        mac = ""
        formatMac = ""
        deviceModel = ""
        fiLinkStatus = ApiErrorCode.UNKNOWN.code.toString()
        fwVersion = 0
        areaCode = ""
        wanIp = ""
        networkWorkMode = ProductNetworkWorkMode.ROUTER
        sender = defaultSender()
        // Observers of the old instance get no further updates and must observe this new one.
        clientConnectStateLiveData = MutableLiveData()
        return this
    }

    private fun defaultSender(): IProductSender {
        return ProductLocalSender() //默认走局域网命令
    }

    val domainName: String
        get() = "wifi.router.example"

}
