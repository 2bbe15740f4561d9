/*
 * Converts router topology responses into Lg6121fTopology entities and back, and builds
 * Lg6121fSmsMessage entities from SMS responses. toEntity is the entry point: it stamps the
 * current username and the main router MAC with its formatting removed, then fills the main
 * router, the child routers and the devices in that order. toDevices also updates
 * DeviceSp.phoneFormatMac when a device's IP matches the phone's mobile IP. Every SMS builder
 * takes the username from ProviderManager and the main router MAC from RouterRepository, and
 * stores the contact number after passing it through mergeAreaAccount.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import realtek.smart.welmerex.com.base.business.ProviderManager
import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.device.bussiness.SmsGetMessageListResponse
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndex
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.repository.file.DeviceSp
import realtek.smart.welmerex.com.device.util.MacAddressUtils

/**
 * A MainRouter is returned even when mainRouter is null, with every field null. The unnamed
 * arguments rely on the constructor's parameter order, so a reordered list silently swaps values.
 */
fun TopologyResponse.toMainRouter(): Lg6121fTopology.MainRouter {
    return Lg6121fTopology.MainRouter(
        mainRouter?.name,
        mainRouter?.wanIp,
        mainRouter?.mac,
        mainRouter?.netState,
        mainRouter?.upSpeed,
        mainRouter?.downSpeed,

        mainRouter?.wifi24Ssid,
        mainRouter?.wifi24State,
        mainRouter?.wifi58Ssid,
        mainRouter?.wifi58State,
        mainRouter?.wifi58HighSsid,
        mainRouter?.wifi58HighState,

        mainRouter?.hwVersion,
        mainRouter?.fwVersion,
        mainRouter?.fwDate,
        mainRouter?.deviceType,
        mainRouter?.areaCode,
        mainRouter?.wanLinkMode,
        mainRouter?.fiLinkState,
        mainRouter?.addressType,

        mainRouter?.cpuUsage,
        mainRouter?.ramUsage,

        mainRouter?.qosAcceleratorEnable,
        mainRouter?.gameAcceleratorEnable,
        mainRouter?.fireWallEnable,
        mainRouter?.ledSwitch,
        mainRouter?.lightLevel,

        mainRouter?.netQuality,
        mainRouter?.activeDeviceCount,
        mainRouter?.upTime,
        mainRouter?.wanUptime,

        mainRouter?.networkConnectType,
        mainRouter?.simState,
        mainRouter?.flightMode,
        mainRouter?.dataRoaming,
        mainRouter?.dataNetEnable,

        sn = mainRouter?.sn,
        lanIp = mainRouter?.lanIp,

        dayTrafficLimit = mainRouter?.dayTrafficLimit,
        monthTrafficLimit = mainRouter?.monthTrafficLimit,

        cellularSignalLevel = mainRouter?.cellularSignalLevel,

        ipConnectionType = mainRouter?.ipConnectionType,
        networkMode = mainRouter?.networkMode,

        meshEnable = mainRouter?.meshEnable,
        meshMode = mainRouter?.meshMode,
    )
}

fun TopologyResponse.toChildRouters(): List<Lg6121fTopology.ChildRouter> {
    val list = mutableListOf<Lg6121fTopology.ChildRouter>()
    // A null childRouters list yields an empty list.
    childRouters?.also {
        it.forEachIndexed { index, child ->
            val childRouter = child.mac
            // Entries with a null or empty mac are dropped, but the index still counts them. With
            // entries [A with no mac, B], B gets position 2, so positions can have gaps.
            if (childRouter.isNullOrEmpty()) {
                return@forEachIndexed
            }
            // The second argument is the child's 1-based position in the response list.
            val mChild = Lg6121fTopology.ChildRouter(
                child.routerDeviceID,
                index + 1,
                child.name,
                child.wanIp,
                child.mac,
                child.netState,
                child.upSpeed,
                child.downSpeed,
                child.upTime,
                child.hwVersion,
                child.fwVersion,
                child.fwDate,
                child.deviceType,
                child.areaCode,
                child.wlan0Mac,
                child.wlan1Mac,
                child.childRouterAccessType,
                child.dbm,

                child.meshEnable,
                child.meshMode,
            )
            list.add(mChild)
        }
    }
    return list
}

/**
 * Flattens every router's devices into one list. The first argument of each Device is the MAC of
 * the router it hangs off, so main-router devices come first, then each child's devices in order.
 */
fun TopologyResponse.toDevices(): List<Lg6121fTopology.Device> {
    val list = mutableListOf<Lg6121fTopology.Device>()
    mainRouter?.devices?.forEach { device ->
        val mDevice = Lg6121fTopology.Device(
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

            device.greenNetEnable,
        )
        list.add(mDevice)
    }
    childRouters?.forEach { childRouter ->
        val childMac = childRouter.mac ?: return@forEach
        childRouter.devices?.forEach { device ->
            val mDevice = Lg6121fTopology.Device(
                childMac,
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

                device.greenNetEnable,
            )
            list.add(mDevice)
        }
    }

    // The phone lookup runs only when the list has devices and a mobile IP is known. Otherwise
    // phoneFormatMac keeps its previous value.
    if (list.isNotEmpty()) {
        val mobileIp = NetworkUtils.getMobileIp()
        if (mobileIp.isNullOrEmpty()) {
            return list
        }
        // The first device with a matching IP wins, so a main-router device is chosen ahead of a
        // child's device with the same IP. A null mac is stored as an empty string.
        val phoneDevice = list.firstOrNull { it.ip == mobileIp }
        phoneDevice?.also {
            DeviceSp.phoneFormatMac = it.mac ?: ""
        }
    }

    return list
}

fun TopologyResponse.toEntity(): Lg6121fTopology {
    val topology = Lg6121fTopology()
    topology.username = ProviderManager.userProvider.username
    // This top-level key is unformatted, while main.mac keeps the raw value from the response.
    topology.mainRouterMac = MacAddressUtils.removeFormatMac(mainRouter?.mac)
    // The three builders read only the response, so their order affects only the order of elements
    // inside childs and devices.
    topology.main = toMainRouter()
    topology.childs.addAll(toChildRouters())
    topology.devices.addAll(toDevices())
    return topology
}

/**
 * Reverse mapping back to the response shape. The owning router MAC is not carried over.
 */
fun Lg6121fTopology.Device.toDevice(): TopologyResponse.Device {
    val device = TopologyResponse.Device(
        ip, mac, name,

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
    return device
}

/**
 * Builds a message record from an index entry alone. Only the owner, the router, the index and the
 * direction are set, and the remaining fields keep the entity's defaults.
 */
fun SmsMessageIndex.toNew(msgSenderOwn: Boolean): Lg6121fSmsMessage {
    val username = ProviderManager.userProvider.username
    val mainRouterMac = RouterRepository.get().mainRouterMac
    return Lg6121fSmsMessage().apply {
        this.username = username
        this.mainRouterMac = mainRouterMac
        elementIndex = index.orEmpty()
        this.msgSenderOwn = msgSenderOwn
    }
}

/**
 * 接收消息转实体
 */
fun SmsGetMessageListResponse.ReceiverMessage.toNew(): Lg6121fSmsMessage {
    val username = ProviderManager.userProvider.username
    val mainRouterMac = RouterRepository.get().mainRouterMac
    return Lg6121fSmsMessage().apply {
        this.username = username
        this.mainRouterMac = mainRouterMac
        elementIndex = index.orEmpty()
        this.msgSenderOwn = false
        msgPostState = true
        // The read flag comes from the response's isMsgRead().
        msgRead = this@toNew.isMsgRead()
        // The sender number is stored without its country prefix, so it matches numbers merged the
        // same way elsewhere.
        account = mergeAreaAccount(sender.orEmpty())
        time = this@toNew.time.orEmpty()
        content = msg.orEmpty()
        encode = this@toNew.encode.orEmpty()
    }
}

/**
 * 发送信息转实体
 */
fun SmsGetMessageListResponse.SenderMessage.toNew(): Lg6121fSmsMessage {
    val username = ProviderManager.userProvider.username
    val mainRouterMac = RouterRepository.get().mainRouterMac
    return Lg6121fSmsMessage().apply {
        this.username = username
        this.mainRouterMac = mainRouterMac
        elementIndex = index.orEmpty()
        // Messages the user sent count as already posted and read.
        this.msgSenderOwn = true
        msgPostState = true
        msgRead = true
        account = mergeAreaAccount(receiver.orEmpty())
        time = this@toNew.time.orEmpty()
        content = msg.orEmpty()
        encode = this@toNew.encode.orEmpty()
    }
}

/**
 * 合并号码
 */
fun mergeAreaAccount(account: String): String {
    // Both prefixes are stripped in turn. "+8612345" becomes "12345", and "+868612" becomes "8612"
    // and then "12". Any number that starts with 86 loses those digits, even when they are not a
    // country prefix.
    return account.removePrefix("+86").removePrefix("86")
}

/**
 * 比较然后设置, 返回是否未发生变化
 */
fun Lg6121fSmsMessage.compareAndSet(msgSenderOwn: Boolean, other: SmsMessageIndex): Boolean {
    // Updates this message to match the index entry and returns true only if neither the index nor
    // the direction differed.
    var unchanged = true
    // A null other.index never equals elementIndex. An entry with "" and a null index is therefore
    // rewritten to "" and reported as changed.
    if (elementIndex != other.index) {
        elementIndex = other.index.orEmpty()
        unchanged = false
    }
    if (this.msgSenderOwn != msgSenderOwn) {
        this.msgSenderOwn = msgSenderOwn
        unchanged = false
    }
    return unchanged
}
