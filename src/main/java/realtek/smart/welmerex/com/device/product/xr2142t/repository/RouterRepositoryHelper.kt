/*
 * Converts a router topology response into the stored Xr2142tTopology records (main router, child
 * routers and attached devices), and converts single stored devices back. Child routers are always
 * ordered by upTime with the same comparator, so the 1-based numbers given to children and to
 * their devices line up. Converting the main router and the child list rewrites router names
 * inside the response through nameCompat. Building the device list may also record the phone's own
 * MAC in DeviceSp.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.device.bussiness.DeviceHelper
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.repository.db.po.Xr2142tTopology
import realtek.smart.welmerex.com.device.repository.file.DeviceSp
import realtek.smart.welmerex.com.device.util.MacAddressUtils

/**
 * Copies each main-router field into the stored MainRouter; lightLevel is the one field whose name
 * changes, to ledLightLevel. When mainRouter is null, every field of the result is null, including
 * name, because the nameCompat result is then thrown away.
 */
fun TopologyResponse.toMainRouterInfoPo(): Xr2142tTopology.MainRouter {
    // Writes the adjusted name back into the response, so later reads of mainRouter.name also see
    // it.
    mainRouter?.name = nameCompat(mainRouter?.name, mainRouter?.mac)
    return Xr2142tTopology.MainRouter(
            name = mainRouter?.name,
            wanIp = mainRouter?.wanIp,
            mac = mainRouter?.mac,
            netState = mainRouter?.netState,
            upSpeed = mainRouter?.upSpeed,
            downSpeed = mainRouter?.downSpeed,
            upTime = mainRouter?.upTime,
            wifi24Ssid = mainRouter?.wifi24Ssid,
            wifi24State = mainRouter?.wifi24State,
            wifi58Ssid = mainRouter?.wifi58Ssid,
            wifi58State = mainRouter?.wifi58State,
            wifi58HighSsid = mainRouter?.wifi58HighSsid,
            wifi58HighState = mainRouter?.wifi58HighState,
            hwVersion = mainRouter?.hwVersion,
            fwVersion = mainRouter?.fwVersion,
            fwDate = mainRouter?.fwDate,
            deviceType = mainRouter?.deviceType,
            areaCode = mainRouter?.areaCode,
            wanLinkMode = mainRouter?.wanLinkMode,
            fiLinkState = mainRouter?.fiLinkState,
            addressType = mainRouter?.addressType,
            cpuUsage = mainRouter?.cpuUsage,
            ramUsage = mainRouter?.ramUsage,
            qosAcceleratorEnable = mainRouter?.qosAcceleratorEnable,
            gameAcceleratorEnable = mainRouter?.gameAcceleratorEnable,
            fireWallEnable = mainRouter?.fireWallEnable,
            ledSwitch = mainRouter?.ledSwitch,
            ledLightLevel = mainRouter?.lightLevel,
            netQuality = mainRouter?.netQuality,
            activeDeviceCount = mainRouter?.activeDeviceCount,
            wanUptime = mainRouter?.wanUptime,
            meshEnable = mainRouter?.meshEnable,
            meshMode = mainRouter?.meshMode,
            sn = mainRouter?.sn
    )
}

fun TopologyResponse.toChildRouterInfoPoList(): List<Xr2142tTopology.ChildRouter> {
    // Children are sorted by ascending upTime, and `routerNumber` is 1-based in that sorted order.
    // Entries without a MAC are skipped but still use up an index. For example, if the second of
    // three has no MAC, the indexes are 1 and 3.
    val topologyResponseChildRouterList = getChildRouterSortedListByUpTime(childRouters)
    // A null childRouters gives an empty list, not null.
    val xr2142tPoChildRouterInfoList = ArrayList<Xr2142tTopology.ChildRouter>()
    topologyResponseChildRouterList?.forEachIndexed { index, childRouterBean ->
        if (!childRouterBean.mac.isNullOrEmpty()) {
            // The name on the response bean is overwritten in place, as it is for the main router.
            childRouterBean.name = nameCompat(childRouterBean.name, childRouterBean.mac)
            xr2142tPoChildRouterInfoList.add(Xr2142tTopology.ChildRouter(
                    routerDeviceID = childRouterBean.routerDeviceID,
                    routerNumber = index + 1,
                    name = childRouterBean.name,
                    wanIp = childRouterBean.wanIp,
                    mac = childRouterBean.mac,
                    netState = childRouterBean.netState,
                    upSpeed = childRouterBean.upSpeed,
                    downSpeed = childRouterBean.downSpeed,
                    upTime = childRouterBean.upTime,
                    hwVersion = childRouterBean.hwVersion,
                    fwVersion = childRouterBean.fwVersion,
                    fwDate = childRouterBean.fwDate,
                    deviceType = childRouterBean.deviceType,
                    areaCode = childRouterBean.areaCode,
                    wlan0Mac = childRouterBean.wlan0Mac,
                    wlan1Mac = childRouterBean.wlan1Mac,
                    childRouterAccessType = childRouterBean.childRouterAccessType,
                    dbm = childRouterBean.dbm,
                    meshEnable = childRouterBean.meshEnable,
                    meshMode = childRouterBean.meshMode
            ))
        }
    }
    return xr2142tPoChildRouterInfoList
}

fun TopologyResponse.toRouterDeviceInfoPoList(): List<Xr2142tTopology.Device> {
    val deviceInfoRecordList = ArrayList<Xr2142tTopology.Device>()
    // Main-router devices are added first and have no parentRouterNumber. A null mainRouter or
    // device list adds nothing here, but any device in the list needs the main router's MAC to be
    // non-null.
    mainRouter?.devices?.forEach {
        deviceInfoRecordList.add(Xr2142tTopology.Device(
                parentFormatMac = mainRouter?.mac!!,
                ip = it.ip,
                mac = it.mac,
                name = it.name,
                nameAlias = it.nameAlias,
                uuid = it.uuid,
                deviceType = it.deviceType,
                deviceFactory = it.deviceFactory,
                deviceModel = it.deviceModel,
                os = it.os,
                osVersion = it.osVersion,
                netState = it.netState,
                netMonopoly = it.netMonopoly,
                accessEnable = it.accessEnable,
                accessType = it.accessType,
                accessTime = it.accessTime,
                upSpeed = it.upSpeed,
                downSpeed = it.downSpeed,
                speedLimit = it.speedLimit,
                downLimit = it.downLimit,
                upLimit = it.upLimit,
                greenNetEnable = it.greenNetEnable
        ))
    }
    // This uses the same sort as the child router list, so parentRouterNumber matches
    // ChildRouter.routerNumber. Here children without a MAC are not skipped: a child that has devices
    // must have a MAC, or this throws.
    val topologyResponseChildRouterList = getChildRouterSortedListByUpTime(childRouters)
    topologyResponseChildRouterList?.forEachIndexed { index, childRouterBean ->
        childRouterBean.devices?.forEach {
            deviceInfoRecordList.add(Xr2142tTopology.Device(
                    parentFormatMac = childRouterBean.mac!!,
                    parentRouterNumber = index + 1,
                    ip = it.ip,
                    mac = it.mac,
                    name = it.name,
                    nameAlias = it.nameAlias,
                    uuid = it.uuid,
                    deviceType = it.deviceType,
                    deviceFactory = it.deviceFactory,
                    deviceModel = it.deviceModel,
                    os = it.os,
                    osVersion = it.osVersion,
                    netState = it.netState,
                    netMonopoly = it.netMonopoly,
                    accessEnable = it.accessEnable,
                    accessType = it.accessType,
                    accessTime = it.accessTime,
                    upSpeed = it.upSpeed,
                    downSpeed = it.downSpeed,
                    speedLimit = it.speedLimit,
                    downLimit = it.downLimit,
                    upLimit = it.upLimit,
                    greenNetEnable = it.greenNetEnable
            ))
        }
    }

    // 存储手机的格式化MAC地址
    if (!deviceInfoRecordList.isEmpty()) {
        // The phone is found by matching its current IP against an online device, and the first
        // match wins; main-router devices were added first, so they are checked first. A null MAC
        // is stored as an empty value. With no IP or no match, the stored value stays as it was.
        val localIp = NetworkUtils.getMobileIp()
        if (!localIp.isNullOrEmpty()) {
            for (deviceInfoRecord in deviceInfoRecordList) {
                if (localIp == deviceInfoRecord.ip && DeviceHelper.isOnline(deviceInfoRecord.netState)) {
                    DeviceSp.phoneFormatMac = deviceInfoRecord.mac ?: ""
                    break
                }
            }
        }
    }
    return deviceInfoRecordList
}

/**
 * Reverse mapping for one device: the parent MAC and the parent router number are dropped, because
 * TopologyResponse.Device is built without them.
 */
fun Xr2142tTopology.Device.toDeviceInfo(): TopologyResponse.Device {
    return TopologyResponse.Device(
            ip = ip,
            mac = mac,
            name = name,
            nameAlias = nameAlias,
            uuid = uuid,
            deviceType = deviceType,
            deviceFactory = deviceFactory,
            deviceModel = deviceModel,
            os = os,
            osVersion = osVersion,
            netState = netState,
            netMonopoly = netMonopoly,
            accessEnable = accessEnable,
            accessType = accessType,
            accessTime = accessTime,
            upSpeed = upSpeed,
            downSpeed = downSpeed,
            speedLimit = speedLimit,
            downLimit = downLimit,
            upLimit = upLimit,
            greenNetEnable = greenNetEnable
    )
}

/**
 * Only the exact name MIFON is rewritten. The MAC is unformatted and its last 4 characters are
 * appended, so if the unformatted MAC were AABBCCDDEEFF, the name would become MIFON_EEFF.
 */
fun nameCompat(name: String?, formatMac: String?): String {
    //兼容名称为空或为MIFON的情况
    var setName: String? = name
    val routerTypeIsSpecified =  "MIFON" == name
    if (routerTypeIsSpecified) {
        val unformattedMac = MacAddressUtils.removeFormatMac(formatMac)
        // The length must be more than 4, so a MAC of 4 characters or fewer leaves the name as
        // plain MIFON.
        if (unformattedMac.length > 4) {
            val tempName = unformattedMac.substring(unformattedMac.length - 4)
            setName = "MIFON_" + tempName
        }
    }
    // A null name becomes MIFON; any other name, an empty one included, is returned unchanged.
    return  setName ?: "MIFON"
}

/**
 * Uses the same ordering as getChildRouterSortedListByUpTime but on stored children, so the order
 * they were numbered in can be rebuilt from the records.
 */
fun getChildRouterPoSortedListByUpTime(list: List<Xr2142tTopology.ChildRouter>): List<Xr2142tTopology.ChildRouter> {
    return list.sortedWith(Comparator { a, b ->
        compareValues(a.upTime?.toInt() ?: 0, b.upTime?.toInt() ?: 0)
    })
}

fun getChildRouterSortedListByUpTime(list: List<TopologyResponse.ChildRouter>?): List<TopologyResponse.ChildRouter>? {
    // A missing upTime counts as 0 and sorts first, and sortedWith is stable, so ties keep their
    // input order. For example, upTimes 300, null, 120 sort to null, 120, 300 and are numbered 1,
    // 2, 3. A null list returns null.
    return list?.sortedWith(Comparator { a, b -> compareValues(a.upTime?.toInt() ?: 0, b.upTime?.toInt() ?: 0)  })
}
