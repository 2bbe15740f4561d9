/*
 * Picks how a device described by the shared ProductServiceState is reached, either over the local
 * network or through the remote sender, and writes the choice back into that state with the
 * connect state and link status. switchSender sends user mode and visitor mode down separate
 * paths. Both paths check Wi-Fi, then probe the device over the LAN with an sn info request and
 * compare the MAC it returns with state.mac. The probe also stores the address type that answered
 * in state.senderIpType, and each later getLocalSender call reads it, so the probe must run before
 * the local sender is built. Visitor mode never switches to the remote sender; it raises
 * visitorModeFastFail instead.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import com.google.gson.reflect.TypeToken
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.wifi
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.JsonUtils

/**
 * 选择数据发送器
 */
class ProductSenderHelper(
    val state: ProductServiceState
) {

    //************visibility**************
    /**
     * 切换数据发送器
     */
    fun switchSender(
        isRequestSnInfo: Boolean = false, //是否请求snInfo
        isLocalInvoke: Boolean,
        isRemoteInvoke: Boolean,
        soTimeout: Int,
        checkDeviceState: Boolean,
        remoteTimeout: Int
    ) {
        // Only the visitorMode flag chooses the branch; the invoke flags and remoteTimeout are
        // ignored in visitor mode.
        if (!state.visitorMode) {
            // 用户版
            switchUserMode(
                isRequestSnInfo,
                isLocalInvoke,
                isRemoteInvoke,
                soTimeout,
                checkDeviceState,
                remoteTimeout
            )
        } else {
            // 访客版
            switchVisitorMode(isRequestSnInfo, soTimeout)
        }
    }
    //************visibility**************

    //************private**************
    /**
     * 获得局域网数据发送器
     */
    private fun getLocalSender(soTimeout: Int, ipType: ProductLocalSenderIpType): IProductSender =
        ProductLocalSender.instance.setIp(
            when (ipType) {
                // Both branches configure the same ProductLocalSender.instance, so the address and
                // timeout set here replace those from any earlier call.
                ProductLocalSenderIpType.IP -> {
                    state.ip
                }
                ProductLocalSenderIpType.DN -> {
                    state.domainName
                }
            }
        ).setSoTimeout(soTimeout)

    /**
     * 获得远端数据发送器
     */
    private fun getRemoteSender(
        checkDeviceState: Boolean,
        soTimeout: Int
    ): IProductSender =
        ProductRemoteSender.instance.setMac(state.mac).setToken(state.token)
            .setCheckDeviceState(checkDeviceState).setSoTimeout(soTimeout)

    /**
     * 切换数据发送器：用户版
     */
    private fun switchUserMode(
        isRequestSnInfo: Boolean = false, //是否请求snInfo
        isLocalInvoke: Boolean,
        isRemoteInvoke: Boolean,
        soTimeout: Int,
        checkDeviceState: Boolean,
        remoteTimeout: Int
    ) {
        // Precedence is an sn info request, then a forced local call, then a forced remote call,
        // then detection; for example isRequestSnInfo = true with isRemoteInvoke = true still goes
        // local.
        if (isRequestSnInfo) {
            /*
               切换是因为请求snInfo引起的，
               此时连接局域网
             */
            userModeLocalMode(soTimeout)
            return
        }
        if (isLocalInvoke) {
            userModeLocalMode(soTimeout)
            return
        }
        if (isRemoteInvoke) {
            userModeRemoteMode(
                checkDeviceState,
                remoteTimeout
            )
            return
        }
        // Without Wi-Fi, or while the supplicant has not reached COMPLETED, the LAN probe is
        // skipped and the remote sender is used at once.
        val wifiManager: WifiManager =
            ctx().wifi
        if (!wifiManager.isWifiEnabled) {
            // wifi is turn off
            userModeRemoteMode(
                checkDeviceState,
                remoteTimeout
            )
            return
        }

        if (SupplicantState.COMPLETED != wifiManager.connectionInfo.supplicantState) {
            userModeRemoteMode(
                checkDeviceState,
                remoteTimeout
            )
            return
        }
        // The probe yields null when both IP and domain name fail, so a failed probe and a
        // different device on the LAN both end in remote mode.
        val snInfoResponse = probeLocalSender()?.data
        if (state.mac == snInfoResponse?.mac) {
            state.fiLinkStatus = snInfoResponse.fiLinkState
                ?: ApiErrorCode.UNKNOWN.code.toString()
            // senderIpType was just set by the probe above, so the sender uses whichever address
            // answered.
            state.sender = getLocalSender(soTimeout, state.senderIpType)
            state.clientConnectState = ClientConnectState.LOCAL
        } else {
            userModeRemoteMode(
                checkDeviceState,
                remoteTimeout
            )
        }
    }

    /**
     * 切换数据发送器：访客版
     */
    private fun switchVisitorMode(
        isRequestSnInfo: Boolean = false,
        soTimeout: Int
    ) {
        // The flag is cleared first so a failure from an earlier call does not outlive a
        // successful switch now.
        state.visitorModeFastFail = false
        // A single call may probe up to three times: here, for an sn info request, and once more
        // before the MAC check.
        if (state.sender !is ProductLocalSender) {
            //数据发送器不是局域网请求类型时，探测后切换为局域网发送器
            probeLocalSender()
            state.sender = getLocalSender(soTimeout, state.senderIpType)
        }

        if (isRequestSnInfo) {
            /*
               切换是因为请求snInfo引起的，
               此时连接局域网
             */
            probeLocalSender()
            state.sender = getLocalSender(soTimeout, state.senderIpType)
        }

        val wifiManager: WifiManager =
            ctx().wifi
        // On fast fail the local sender set above stays in state.sender; only the flags and
        // connect state change.
        if (!wifiManager.isWifiEnabled) {
            visitorModeFastFail()
            return
        }

        if (SupplicantState.COMPLETED != wifiManager.connectionInfo.supplicantState) {
            visitorModeFastFail()
            return
        }

        val snInfoResponse = probeLocalSender()?.data
        // A matching MAC marks the device as reachable locally; anything else, including a null
        // response, fails fast.
        if (state.mac == snInfoResponse?.mac) {
            // mac equal -> local sender
            state.fiLinkStatus = snInfoResponse.fiLinkState
                ?: ApiErrorCode.UNKNOWN.code.toString()
            state.sender = getLocalSender(soTimeout, state.senderIpType)
            state.clientConnectState = ClientConnectState.LOCAL
        } else {
            // mac not equal -> fast fail
            DLog.d("FiLink", "visitorModeFastFail failure")
            visitorModeFastFail()
        }
    }

    /**
     * The probe always uses a fixed 5000 ms timeout, whatever soTimeout the caller passed. An
     * attempt counts as a success when neither the send nor the JSON parse throws, even if the
     * parsed data is null.
     */
    private fun probeLocalSender(): QuickInstallResponse<SnResponse>? {
        DLog.d("FiLink-probeLocalSender", "start")
        val ipLocalSender = getLocalSender(5000, ProductLocalSenderIpType.IP)
        val resultByIp = runCatching {
            JsonUtils.fromJson<QuickInstallResponse<SnResponse>>(
                ipLocalSender.send(
                    ProductRequestDataCreator.getSnInfo()
                ),
                object : TypeToken<QuickInstallResponse<SnResponse>>() {}.type
            )
        }
        // Once IP succeeds, the domain name is never tried.
        if (resultByIp.isSuccess) {
            DLog.d("FiLink-probeLocalSender", "end, productLocalSenderIpType ip mode")
            state.senderIpType = ProductLocalSenderIpType.IP
            return resultByIp.getOrNull()
        }
        val dnLocalSender = getLocalSender(5000, ProductLocalSenderIpType.DN)
        val resultByDn = runCatching {
            JsonUtils.fromJson<QuickInstallResponse<SnResponse>>(
                dnLocalSender.send(
                    ProductRequestDataCreator.getSnInfo()
                ),
                object : TypeToken<QuickInstallResponse<SnResponse>>() {}.type
            )
        }
        if (resultByDn.isSuccess) {
            DLog.d("FiLink-probeLocalSender", "end, productLocalSenderIpType dn mode")
            state.senderIpType = ProductLocalSenderIpType.DN
        } else {
            // When both attempts fail, the type falls back to IP and null is returned.
            DLog.d("FiLink-probeLocalSender", "end, productLocalSenderIpType default mode")
            state.senderIpType = ProductLocalSenderIpType.IP
        }
        return resultByDn.getOrNull()
    }

    /**
     * 用户模式：和设备在同一个局域网
     * @param soTimeout Int
     */
    private fun userModeLocalMode(soTimeout: Int) {
        // Local mode is set without any MAC check; the probe only picks the address type, and its
        // response is discarded.
        state.fiLinkStatus = ApiErrorCode.UNKNOWN.code.toString()
        state.clientConnectState = ClientConnectState.LOCAL
        this.probeLocalSender()
        state.sender = getLocalSender(soTimeout, state.senderIpType)
    }

    /**
     * 用户模式：和设备不在同一个局域网
     * @param checkDeviceState Boolean
     * @param remoteTimeout Int
     */
    private fun userModeRemoteMode(
        checkDeviceState: Boolean,
        remoteTimeout: Int
    ) {
        state.fiLinkStatus = ApiErrorCode.UNKNOWN.code.toString()
        // remoteTimeout becomes the remote sender's socket timeout, and the MAC and token are
        // taken from the current state.
        state.sender = getRemoteSender(
            checkDeviceState,
            remoteTimeout
        )
        state.clientConnectState = ClientConnectState.REMOTE
    }

    /**
     * 访客模式：连接设备失败的情况
     */
    private fun visitorModeFastFail() {
        // Fast fail reports REMOTE but does not install the remote sender.
        state.fiLinkStatus = ApiErrorCode.UNKNOWN.code.toString()
        state.clientConnectState = ClientConnectState.REMOTE
        state.visitorModeFastFail = true
    }
    //************private**************

}
