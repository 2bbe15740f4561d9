/*
 * Builds the request maps sent to the router, one public method per device command: each names a
 * command type, adds that command's fields and returns the finished envelope. Every method follows
 * the same path: paramsData creates a fresh map with the trimmed CmdType and a SequenceId, the
 * method fills its own keys, then buildRequest wraps the map. buildRequest puts the Base64 form of
 * the map's JSON into the Parameter field of a fixed envelope, and logs a second JSON copy in
 * which maskForLog hides secret keys. No state is kept between calls apart from the shared
 * sequence generator, so methods can run in any order and each call returns a new map.
 */
package realtek.smart.welmerex.com.device.bussiness

import androidx.collection.ArrayMap
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import realtek.smart.welmerex.com.core.util.DLog
import realtek.smart.welmerex.com.core.util.JsonUtils
import realtek.smart.welmerex.com.core.util.SequenceIdGenerator
import realtek.smart.welmerex.com.device.util.DataDigestUtils
import realtek.smart.welmerex.com.device.util.LogInjectUtils

/**
 * Description:转换请求参数
 */
object ProductRequestDataCreator {

    /**
     * Key under which paramsData stores the command name; with SequenceId it is one of the two
     * keys every command map carries.
     */
    private const val CMD_TYPE = "CmdType"

    /**
     * Pass-through so all public builders share one entry point; it adds nothing and returns
     * exactly what buildRequestData returns.
     */
    private fun buildRequest(params: Map<String, Any?>): Map<String, Any?> {
        return buildRequestData(params)
    }

    private fun buildRequestData(params: Map<String, Any?>): Map<String, Any?> {
        // A new ArrayMap per call, so a caller may keep or change the returned map without
        // affecting other requests. Its values are typed Any, so no envelope entry is null even
        // though the return type allows it.
        val data = ArrayMap<String, Any>()
        // RPCMethod, Plugin_Name and Version are the same constants for every command; only ID and
        // Parameter differ between requests.
        data["RPCMethod"] = "Post1"
        // The envelope ID is a second draw from the shared SequenceIdGenerator, taken after
        // paramsData already drew the command's SequenceId with next(), so each request uses two
        // values from the generator.
        data["ID"] = SequenceIdGenerator.getInstance().nextWithoutHyphens()
        data["Plugin_Name"] = "Plugin_ID"
        data["Version"] = "1.0"
        // Parameter carries the command map as JSON, turned into bytes and then Base64 text, so
        // the envelope stays flat and only this one field holds the real command. The JSON is
        // built a second time on the next line for the log, with password and PIN values masked.
        data["Parameter"] = DataDigestUtils.byteArrayToBase64(JsonUtils.toJson(params).toByteArray())
        // Parsing a fresh JSON string into a Gson tree gives maskForLog its own copy to edit, so
        // masking never reaches params or the Base64 stored above. Example: for checkSimPukCode
        // the log shows PUK and PIN as "***" while Parameter still carries both real values.
        DLog.json("FiLink发送${LogInjectUtils.getTag(params)}", maskForLog(JsonParser.parseString(JsonUtils.toJson(params))).toString())
        // Only the envelope is returned; params is not stored, so the command fields can be
        // reached only through the Base64 text in Parameter.
        return data
    }

    /**
     * Matching is exact and case-sensitive against JSON keys, so a key spelled "pwd" or "Pin"
     * would not match.
     */
    private val LOG_MASKED_KEYS = setOf("Password", "PWD", "PIN", "PUK")

    // Masks these keys at any depth, so the keys inside a Wi-Fi list are hidden too.
    private fun maskForLog(element: JsonElement): JsonElement {
        // Walks the tree recursively and edits it in place; the same element is returned so the
        // call can be chained into toString().
        if (element.isJsonObject) {
            element.asJsonObject.entrySet().forEach {
                // A matched key has its whole value replaced through the entry, whatever its type,
                // so its contents are not walked. Setting an entry's value adds or removes no
                // keys, which keeps it allowed while iterating entrySet.
                if (it.key in LOG_MASKED_KEYS) it.setValue(JsonPrimitive("***")) else maskForLog(it.value)
            }
        } else if (element.isJsonArray) {
            // Arrays have no keys, so each element is visited and objects inside them are handled
            // by the branch above. Primitives and JSON null fall through unchanged.
            element.asJsonArray.forEach { maskForLog(it) }
        }
        return element
    }

    /**
     * The return type is MutableMap<String, Any>, so callers can add fields but cannot store null;
     * that is why nullable bean fields below get a default with ?: before being put.
     */
    private fun paramsData(cmdType: String): MutableMap<String, Any> {
        val params = ArrayMap<String, Any>()
        // Whitespace around the name is removed, so " GET_SN_INFO " is sent as "GET_SN_INFO"; the
        // name is not checked against any list.
        params[CMD_TYPE] = cmdType.trim()
        // Per-command sequence value, separate from the envelope ID drawn later in
        // buildRequestData.
        params["SequenceId"] = SequenceIdGenerator.getInstance().next()
        return params
    }

    /**
     * 获取sn信息
     */
    fun getSnInfo(): Map<String, Any?> {
        // Plain query: the command map holds only CmdType and SequenceId, the same shape sent by
        // every getter here that takes no arguments.
        val params = paramsData("GET_SN_INFO")
        return buildRequest(params)
    }

    /**
     * 获取网络拓扑结构
     */
    fun getTopology(): Map<String, Any?> {
        val params = paramsData("GET_FILINK_TOPOLOGY_INFO")
        return buildRequest(params)
    }

    /**
     * 获取上联状态
     */
    fun getHgUpLinkStatus(): Map<String, Any?> {
        val params = paramsData("GET_HG_UPLINK_STATUS")
        return buildRequest(params)
    }

    /**
     * 获取主路由基础信息
     */
    fun getHgBaseInfo(): Map<String, Any?> {
        val params = paramsData("GET_HG_BASE_INFO")
        return buildRequest(params)
    }

    /**
     * 设置主路由名称
     */
    fun setHgBaseInfo(routerName: String): Map<String, Any?> {
        val params = paramsData("SET_HG_BASE_INFO")
        // The name is sent as given; an empty string is not rejected here.
        params["Name"] = routerName
        return buildRequest(params)
    }

    /**
     * 设置子路由器名称
     */
    fun setChildRouterHgBaseInfo(deviceId: String, routerName: String): Map<String, Any?> {
        // Child-router commands differ from their main-router versions by their own command name
        // plus a DeviceID naming the target.
        val params = paramsData("SET_CHILD_ROUTER_HG_BASE_INFO")
        params["DeviceID"] = deviceId
        params["Name"] = routerName
        return buildRequest(params)
    }

    /**
     * 重启路由器
     */
    fun setRouterReboot(): Map<String, Any?> {
        // Sends only the command name, with no target; setChildRouterReboot adds DeviceID.
        val params = paramsData("RP_HG_REBOOT")
        return buildRequest(params)
    }

    /**
     * 重启子路由器
     */
    fun setChildRouterReboot(deviceId: String): Map<String, Any?> {
        val params = paramsData("RP_CHILD_HG_REBOOT")
        params["DeviceID"] = deviceId
        return buildRequest(params)
    }

    /**
     * 恢复出厂设置
     */
    fun setRouterRestoreFactory(): Map<String, Any?> {
        // Sends only HG_LOCAL_RECOVERY; setChildRouterRestoreFactory uses its own command and adds
        // DeviceID.
        val params = paramsData("HG_LOCAL_RECOVERY")
        return buildRequest(params)
    }

    /**
     * 恢复出厂设置子路由
     */
    fun setChildRouterRestoreFactory(deviceId: String): Map<String, Any?> {
        val params = paramsData("CHILD_HG_LOCAL_RECOVERY")
        params["DeviceID"] = deviceId
        return buildRequest(params)
    }

    /**
     * 设置设备信息
     */
    fun setDeviceInfo(bean: TopologyResponse.Device): Map<String, Any?> {
        val params = paramsData("SET_AD_BASE_INFO")
        // Each nullable device field falls back to an empty string, so all ten keys are always
        // present even for a partly filled device. The lowercase key ip is sent exactly as
        // written.
        params["MAC"] = bean.mac ?: ""
        params["DevType"] = bean.deviceType ?: ""
        params["ByName"] = bean.nameAlias ?: ""
        params["NetMonopoly"] = bean.netMonopoly ?: ""
        params["AccessEnable"] = bean.accessEnable ?: ""
        params["SpeedLimit"] = bean.speedLimit ?: ""
        params["UpLimit"] = bean.upLimit ?: ""
        params["DownLimit"] = bean.downLimit ?: ""
        params["ip"] = bean.ip ?: ""
        params["StaticDhcpEnable"] = bean.staticDhcpEnable ?: ""
        return buildRequest(params)
    }

    /**
     * 清除设备信息
     */
    fun deleteDevice(mac: String): Map<String, Any?> {
        val params = paramsData("DEL_LAN_DEVICE")
        // The MAC goes out exactly as passed; no format change is applied.
        params["MAC"] = mac
        return buildRequest(params)
    }

    /**
     * 获取"是否支持飞联配网"
     */
    fun getFiLinkState(): Map<String, Any?> {
        val params = paramsData("QUERY_FILINK_CONFIG_STATUS")
        return buildRequest(params)
    }

    /**
     * 获取无线配网加密状态
     */
    fun getSecurityConfigState(): Map<String, Any?> {
        val params = paramsData("GET_FHCONF_STATUS")
        return buildRequest(params)
    }

    /**
     * 设置飞联配网开关
     */
    fun setFiLinkState(state: String): Map<String, Any?> {
        val params = paramsData("SET_FILINK_CONFIG_STATUS")
        // The key is spelled ConfiguerStatus in the request; the state string passes through
        // unchanged.
        params["ConfiguerStatus"] = state
        return buildRequest(params)
    }

    /**
     * 设置是否是开启飞联配网SSID
     */
    fun setFiLinkSsid(enable: String): Map<String, Any?> {
        val params = paramsData("SET_FILINK_SSID")
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 获取Web登录方式和密码
     */
    fun getWebLoginInfo(): Map<String, Any?> {
        val params = paramsData("GET_WEB_LOGIN_INFO")
        return buildRequest(params)
    }

    /**
     * 设置Web登录方式和密码
     */
    fun setWebLoginInfo(loginType: String, password: String): Map<String, Any?> {
        val params = paramsData("SET_WEB_LOGIN_INFO")
        params["WebLoginType"] = loginType
        // Password is in LOG_MASKED_KEYS, so it appears as "***" in the log but in full inside
        // Parameter.
        params["Password"] = password
        return buildRequest(params)
    }

    /**
     * 获取wan口信息描述
     */
    fun getWanNumDescription(): Map<String, Any?> {
        val params = paramsData("QUERY_WAN_NUM")
        return buildRequest(params)
    }

    /**
     * 获取WAN口配置详细信息
     */
    fun getWanInfo(wanName: String): Map<String, Any?> {
        val params = paramsData("QUERY_WAN_INFO")
        // WANName is sent unchanged; setWanInfo uses the same key for the port being set.
        params["WANName"] = wanName
        return buildRequest(params)
    }

    /**
     * 设置本地LanWan口配置信息
     */
    fun setWanInfo(bean: WanConfigRequest): Map<String, Any?> {
        val params = paramsData("SET_ROUTE_WAN_INFO")
        // All seven WAN keys are always sent; a missing field becomes an empty string rather than
        // being left out.
        params["WANName"] = bean.name ?: ""
        params["IPADDRESS"] = bean.ip ?: ""
        params["SUBNETMASK"] = bean.subnetMask ?: ""
        params["GATEWAY"] = bean.gateway ?: ""
        params["DNS1"] = bean.dns1 ?: ""
        params["DNS2"] = bean.dns2 ?: ""
        params["ADDRESSTYPE"] = bean.addressType ?: ""
        return buildRequest(params)
    }

    /**
     * 设置DHCP信息
     */
    fun setDhcpInfo(enable: String): Map<String, Any?> {
        val params = paramsData("SET_HG_DHCP_INFO")
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 获取本地pppoe信息
     */
    fun getPppoeInfo(): Map<String, Any?> {
        val params = paramsData("GET_HG_PPPOE_INFO")
        return buildRequest(params)
    }

    /**
     * 设置本地PPPOE信息
     */
    fun setPppoeInfo(bean: PppoeRequest): Map<String, Any?> {
        val params = paramsData("SET_HG_PPPOE_INFO")
        params["Enable"] = bean.enable ?: ""
        params["Account"] = bean.account ?: ""
        // Password is replaced by "***" in the log copy.
        params["Password"] = bean.password ?: ""
        return buildRequest(params)
    }

    /**
     * 获取WiFi休眠计划列表
     */
    fun getWifiTimed(): Map<String, Any?> {
        val params = paramsData("GET_WIFI_SLEEP_SCHEDULE")
        return buildRequest(params)
    }

    /**
     * 设置WiFi休眠计划列表
     */
    fun setWifiTimed(list: List<WifiTimerResponse.WifiTimed>): Map<String, Any?> {
        val params = paramsData("SET_WIFI_SLEEP_SCHEDULE")
        // The same list object is put under both WIFISleepList and OperationList, so both keys
        // serialize to identical arrays; an empty list gives two empty arrays.
        params["WIFISleepList"] = list
        params["OperationList"] = list
        return buildRequest(params)
    }

    /**
     * 获取访客网络
     */
    fun getGuestWifi(band: String): Map<String, Any?> {
        val params = paramsData("GET_HG_GUEST_SSID")
        // Band selects which guest network is read; setGuestWifi sends the same key when writing.
        params["Band"] = band
        return buildRequest(params)
    }

    /**
     * 设置访客网络
     */
    fun setGuestWifi(band: String, bean: GuestWifiResponse): Map<String, Any?> {
        val params = paramsData("SET_HG_GUEST_SSID")
        params["Band"] = band
        params["Enable"] = bean.enable ?: ""
        params["SSID"] = bean.ssid ?: ""
        // The bean's duration is sent as ContinueTime and its password as PWD, which is masked in
        // the log.
        params["ContinueTime"] = bean.duration ?: ""
        params["PWD"] = bean.password ?: ""
        params["ENCRYPT"] = bean.encrypt ?: ""
        params["Mode"] = bean.mode ?: ""
        params["AdvertisementEnable"] = bean.advertisementEnable ?: ""
        return buildRequest(params)
    }

    /**
     * 获取本地wifi信息
     */
    fun getWifiModeInfo(ssidIndex: String): Map<String, Any?> {
        val params = paramsData("GET_WIFI_INFO")
        params["SSIDIndex"] = ssidIndex
        return buildRequest(params)
    }

    /**
     * 设置本地wifi信息
     */
    fun setWifiModeInfo(ssidIndex: String, bean: WifiModeResponse): Map<String, Any?> {
        val params = paramsData("SET_WIFI_INFO")
        params["SSIDIndex"] = ssidIndex
        // Values are read through the bean's getter methods; each null becomes an empty string, so
        // all seven keys besides SSIDIndex are always sent.
        params["Enable"] = bean.getEnable() ?: ""
        params["SSID"] = bean.getSsid() ?: ""
        params["PWD"] = bean.getPassword() ?: ""
        params["ENCRYPT"] = bean.getEncrypt() ?: ""
        params["PowerLevel"] = bean.getPowerLevel() ?: ""
        params["Channel"] = bean.getChannel() ?: ""
        params["AdvertisementEnable"] = bean.getAdvertisementEnable() ?: ""
        return buildRequest(params)
    }

    /**
     * 获取本地wifi通道列表
     */
    fun getWifInfoList(): Map<String, Any?> {
        val params = paramsData("GET_WIFI_LIST_INFO")
        return buildRequest(params)
    }

    /**
     * 设置本地wifi通道列表
     */
    fun setWifiInfoList(bean: WifiResponse): Map<String, Any?> {
        val params = paramsData("SET_WIFI_INFO_LIST")
        params["StaCtrl"] = bean.getDoubleBand() ?: ""
        // WIFILIST falls back to an empty string, not an empty list, so a null list serializes as
        // "" while a present list serializes as a JSON array.
        params["WIFILIST"] = bean.getWifis() ?: ""
        return buildRequest(params)
    }

    /**
     * 获取本地绿网设备列表
     */
    fun getGreenNetDevices(): Map<String, Any?> {
        val params = paramsData("GET_GREENNET_DEVICE_LIST")
        return buildRequest(params)
    }

    /**
     * 设置本地绿网设备列表
     */
    fun setGreenNetDeviceList(bean: GreenNetDeviceResponse): Map<String, Any?> {
        val params = paramsData("SET_GREENNET_DEVICE_LIST")
        // Same fallback as WIFILIST: a null device list is sent as an empty string rather than an
        // array.
        params["DeviceList"] = bean.greenNetDevices ?: ""
        return buildRequest(params)
    }

    /**
     * 获取绿网设备时间段列表
     */
    fun getGreenNetDevicesTimers(deviceFormatMac: String): Map<String, Any?> {
        val params = paramsData("GET_GREENNET_PROTECT_PERIOD_LIST")
        params["Mac"] = deviceFormatMac
        return buildRequest(params)
    }

    /**
     * 设置绿网设备时间段列表
     */
    fun setGreenNetDevicesTimers(deviceFormatMac: String, bean: GreenNetDeviceTimerResponse): Map<String, Any?> {
        val params = paramsData("SET_GREENNET_PROTECT_PERIOD_LIST")
        params["Mac"] = deviceFormatMac
        // A null timer list is likewise sent as an empty string under Sleep.
        params["Sleep"] = bean.greenNetDeviceTimers ?: ""
        return buildRequest(params)
    }

    /**
     * 设置绿网设备临时接入状态
     */
    fun setGreenNetDevicesTemporary(bean: GreenNetDeviceTemporaryRequest): Map<String, Any?> {
        val params = paramsData("SET_GREENNET_TEMPORARY_ACCESS_ENABLE")
        params["Mac"] = bean.mac ?: ""
        params["Enable"] = bean.enable ?: ""
        // remainingTime is sent as LeftTime and totalTime as TotalTime; a null becomes an empty
        // string.
        params["LeftTime"] = bean.remainingTime ?: ""
        params["TotalTime"] = bean.totalTime ?: ""
        return buildRequest(params)
    }

    /**
     * 获取路由器体检信息
     */
    fun getExaminationInfo(): Map<String, Any?> {
        val params = paramsData("HG_INSPECTION")
        return buildRequest(params)
    }

    /**
     * 获取路由器升级状态
     */
    fun getUpdateState(): Map<String, Any?> {
        val params = paramsData("HG_GET_UPDATE_STATUS")
        return buildRequest(params)
    }

    /**
     * 下载路由器固件
     */
    fun downloadImage(bean: DownloadImageRequest): Map<String, Any?> {
        val params = paramsData("HG_IMAGE_DOWNLOAD")
        // This overload is picked by a DownloadImageRequest argument and sends HG_IMAGE_DOWNLOAD
        // with only UpdateUrl; the RouterDownloadImageRequest overload below sends IMAGE_DOWNLOAD
        // with main and child router data.
        params["UpdateUrl"] = bean.url ?: ""
        return buildRequest(params)
    }

    /**
     * 升级固件
     */
    fun updateImage(bean: UpdateImageRequest): Map<String, Any?> {
        val params = paramsData("HG_IMAGE_UPDATE")
        // This overload takes UpdateImageRequest and sends HG_IMAGE_UPDATE with only Update;
        // updateImmediate reads the image field of the same bean type.
        params["Update"] = bean.update ?: ""
        return buildRequest(params)
    }

    /**
     * 立即更新
     */
    fun updateImmediate(bean: UpdateImageRequest): Map<String, Any?> {
        val params = paramsData("UPDATE_IMMEDIATE")
        // A null image is replaced by a new UpdateImageRequest.Image, so Image always serializes
        // as an object, never as an empty string like the other fallbacks.
        params["Image"] = bean.image ?: UpdateImageRequest.Image()
        return buildRequest(params)
    }

    /**
     * 无线信道优化
     */
    fun setWifiChannelPowerOptimization(channel: String, powerLevel: String): Map<String, Any?> {
        val params = paramsData("HG_WIFI_CHANNEL_POWER_OPTIMIZATION")
        // Channel and PowerLevel are sent as given; no range is checked here.
        params["Channel"] = channel
        params["PowerLevel"] = powerLevel
        return buildRequest(params)
    }

    /**
     * 扫描wifi列表
     */
    fun scanWifiList(): Map<String, Any?> {
        val params = paramsData("GET_SCAN_WIFI_SSIDLIST")
        return buildRequest(params)
    }

    /**
     * 连接扫描WiFi
     */
    fun connectScanWifi(bean: WifiAroundResponse.WifiAround): Map<String, Any?> {
        val params = paramsData("SET_UPLINK_WIFI_INFO")
        params["SSID"] = bean.ssid ?: ""
        // PWD is masked in the log.
        params["PWD"] = bean.pwd ?: ""
        params["ENCRYPT"] = bean.encrypt ?: ""
        params["WPACypher"] = bean.wpaCypher ?: ""
        params["WPA2Cypher"] = bean.wpa2Cypher ?: ""
        params["Band"] = bean.band ?: ""
        // No fallback here: the map stores non-null Any values, so bean.channel must have a
        // non-nullable type for this line to compile.
        params["Channel"] = bean.channel
        return buildRequest(params)
    }

    /**
     * 设置QOS游戏加速
     */
    fun setQosAccelerator(enable: String): Map<String, Any?> {
        // The QOS and QQ game-speed switches use separate command names, and each setter sends
        // only Enable.
        val params = paramsData("SET_QOS_GAME_SPEED_SWITCH")
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 获取QOS游戏加速状态
     */
    fun getQosAccelerator(): Map<String, Any?> {
        val params = paramsData("GET_QOS_GAME_SPEED_SWITCH")
        return buildRequest(params)
    }

    /**
     * 设置QQ游戏加速
     */
    fun setGameAccelerator(enable: String): Map<String, Any?> {
        val params = paramsData("SET_QQ_GAME_SPEED_SWITCH")
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 获取QQ游戏加速状态
     */
    fun getGameAccelerator(): Map<String, Any?> {
        val params = paramsData("GET_QQ_GAME_SPEED_SWITCH")
        return buildRequest(params)
    }

    /**
     * 设置防火墙状态
     */
    fun setFirewall(enable: String): Map<String, Any?> {
        val params = paramsData("SET_FIREWALL_SWITCH")
        // Enable is passed through as a string, like the other switch setters.
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 设置氛围灯信息
     */
    fun setAmbientLighting(bean: AmbientLightingInfo): Map<String, Any?> {
        val params = paramsData("SET_LED_STATUS")
        // Put without fallbacks, so these three bean properties must be non-nullable. This method
        // and setAmbienceLightInfo both send SET_LED_STATUS, but this one uses the key LedColor
        // and sends no LedWorkMode.
        params["LedColor"] = bean.color
        params["LedSwitch"] = bean.ledSwitch
        params["LedLight"] = bean.lightLevel
        return buildRequest(params)
    }

    /**
     * 获取路由器重启信息
     */
    fun getRouterRebootInfo(): Map<String, Any?> {
        val params = paramsData("GET_HG_REBOOT_INFO")
        return buildRequest(params)
    }

    /**
     * 设置路由器重启信息
     */
    fun setRouterRebootInfo(bean: RouterRebootInfo): Map<String, Any?> {
        val params = paramsData("SET_HG_REBOOT_INFO")
        // enable is sent as GatewayRebootEnable and effectiveDay as DaysOfWeek; each null becomes
        // an empty string.
        params["GatewayRebootEnable"] = bean.enable ?: ""
        params["Hour"] = bean.hour ?: ""
        params["Minute"] = bean.minute ?: ""
        params["DaysOfWeek"] = bean.effectiveDay ?: ""
        params["OnlyOnce"] = bean.onlyOnce ?: ""
        return buildRequest(params)
    }

    /**
     * 获取MESH信息
     */
    fun getMeshInfo(): Map<String, Any?> {
        val params = paramsData("GET_MESH_STATUS")
        return buildRequest(params)
    }

    /**
     * 设置Mesh信息
     */
    fun setMeshInfo(bean: RouterMeshInfo): Map<String, Any?> {
        val params = paramsData("SET_MESH_STATUS")
        // setMeshInfo sends SET_MESH_STATUS with enable and mode; openMesh below uses the separate
        // SET_MESH_PAIR command with Enable and Time.
        params["MeshEnable"] = bean.meshEnable ?: ""
        params["MeshMode"] = bean.meshMode ?: ""
        return buildRequest(params)
    }

    /**
     * 开启MESH
     */
    fun openMesh(enable: String, time: String): Map<String, Any?> {
        val params = paramsData("SET_MESH_PAIR")
        params["Enable"] = enable
        params["Time"] = time
        return buildRequest(params)
    }

    /**
     * 获取上联网络方式
     */
    fun getUpLinkNetworkMode(): Map<String, Any?> {
        val params = paramsData("GET_UPLINK_NETWORK_MODE")
        return buildRequest(params)
    }

    /**
     * 设置上联网络方式
     */
    fun setUpLinkNetworkMode(mode: UpLinkNetworkMode): Map<String, Any?> {
        val params = paramsData("SET_UPLINK_NETWORK_MODE")
        // A null mode is sent as an empty string under LinkMode.
        params["LinkMode"] = mode.mode ?: ""
        return buildRequest(params)
    }

    /**
     * 获取sim卡状态
     */
    fun getSimStatus(): Map<String, Any?> {
        val params = paramsData("GET_SIM_STATUS")
        return buildRequest(params)
    }

    /**
     * 验证sim卡pin
     */
    fun checkSimPinCode(pin: String): Map<String, Any?> {
        val params = paramsData("CHECK_PIN_CODE")
        // PIN is in LOG_MASKED_KEYS, so the log shows "***" while Parameter carries the value.
        params["PIN"] = pin
        return buildRequest(params)
    }

    /**
     * 验证sim卡puk
     */
    fun checkSimPukCode(puk: String, pin: String): Map<String, Any?> {
        val params = paramsData("CHECK_PUK_CODE")
        // Both PUK and PIN are masked in the log copy; their order in the map does not affect
        // masking.
        params["PUK"] = puk
        params["PIN"] = pin
        return buildRequest(params)
    }

    /**
     * 获取蜂窝流量
     */
    fun getCellularTrafficInfo(): Map<String, Any?> {
        val params = paramsData("GET_CELLULAR_TRAFFIC_INFO")
        return buildRequest(params)
    }

    /**
     * 设置蜂窝流量限制
     */
    fun setCellularTrafficLimit(bean: CellularTrafficLimitRequest): Map<String, Any?> {
        val params = paramsData("SET_CELLULAR_TRAFFIC_INFO")
        // The keys day_limmit_enable and month_limmit_enable are the spellings this request uses;
        // each of the four values falls back to an empty string.
        params["day_limmit_enable"] = bean.dayLimitEnable ?: ""
        params["day_max_traffic"] = bean.dayMaxTraffic ?: ""
        params["month_limmit_enable"] = bean.monthLimitEnable ?: ""
        params["month_max_traffic"] = bean.monthMaxTraffic ?: ""
        return buildRequest(params)
    }

    /**
     * 校准蜂窝流量
     */
    fun calibrationCellularTraffic(traffic: String): Map<String, Any?> {
        val params = paramsData("CALIBRATE_MONTH_TRAFFIC")
        // The lowercase key traffic carries the value unchanged.
        params["traffic"] = traffic
        return buildRequest(params)
    }

    /**
     * 清空蜂窝流量
     */
    fun cleanCellularTraffic(): Map<String, Any?> {
        val params = paramsData("CLEANUP_TAFFIC")
        return buildRequest(params)
    }

    /**
     * 获取sim卡信息
     */
    fun getSimCardInfo(): Map<String, Any?> {
        val params = paramsData("GET_SIM_INFO")
        return buildRequest(params)
    }

    /**
     * 获取移动网络
     */
    fun getMobileNetwork(): Map<String, Any?> {
        val params = paramsData("GET_MOBILE_NETWORK")
        return buildRequest(params)
    }

    /**
     * 设置移动网络
     */
    fun setMobileNetwork(bean: MobileNetwork): Map<String, Any?> {
        val params = paramsData("SET_MOBILE_NETWORK")
        // dataRoaming is sent under the key DateRoaming and networkWorkMode under WorkMode.
        params["FlightMode"] = bean.flightMode ?: ""
        params["DateRoaming"] = bean.dataRoaming ?: ""
        params["CarrierAggregationEnable"] = bean.carrierAggregationEnable ?: ""
        params["NetworkMode"] = bean.networkMode ?: ""
        params["WorkMode"] = bean.networkWorkMode ?: ""
        params["DataNetEnable"] = bean.dataNetEnable ?: ""
        return buildRequest(params)
    }

    /**
     * 获取射频信号
     */
    fun getRadioFrequencySignal(): Map<String, Any?> {
        val params = paramsData("GET_RF_SIGNAL_INFO")
        return buildRequest(params)
    }

    /**
     * 发送短信信息
     */
    fun sendSmsMessage(bean: SmsSendMessageRequest): Map<String, Any?> {
        val params = paramsData("SMS_SEND_MESSAGE")
        // Receiver, Msg and Encode each fall back to an empty string when null.
        params["Receiver"] = bean.receiver ?: ""
        params["Msg"] = bean.msg ?: ""
        params["Encode"] = bean.encode ?: ""
        return buildRequest(params)
    }

    /**
     * 获取短信序列列表
     */
    fun getSmsMessageIndexList(): Map<String, Any?> {
        val params = paramsData("SMS_UPGRADE_MESSAGE")
        return buildRequest(params)
    }

    /**
     * 获取短信列表
     */
    fun getSmsMessageList(bean: SmsMessageIndexList): Map<String, Any?> {
        val params = paramsData("SMS_GET_MESSAGE")
        // Null index lists become new empty ArrayLists, so recv_index_list and send_index_list
        // always serialize as arrays.
        params["recv_index_list"] = bean.inboxIndexList ?: ArrayList<SmsMessageIndex>()
        params["send_index_list"] = bean.sentBoxIndexList ?: ArrayList<SmsMessageIndex>()
        return buildRequest(params)
    }

    /**
     * 更新短信列表
     */
    fun updateSmsMessageList(bean: SmsMessageIndexList): Map<String, Any?> {
        val params = paramsData("SMS_SET_MESSAGE_OPENSTATE")
        // Only the inbox list is sent; the bean's sentBoxIndexList is not read by this command.
        params["recv_index_list"] = bean.inboxIndexList ?: ArrayList<SmsMessageIndex>()
        return buildRequest(params)
    }

    /**
     * 删除短信信息
     */
    fun deleteSmsMessage(bean: SmsDeleteMessageRequest): Map<String, Any?> {
        val params = paramsData("SMS_DEL_MESSAGE")
        // Index and Box name a single message; deleteSmsMessageList below sends whole index lists
        // instead.
        params["Index"] = bean.index ?: ""
        params["Box"] = bean.box ?: ""
        return buildRequest(params)
    }

    /**
     * 删除短信列表
     */
    fun deleteSmsMessageList(bean: SmsMessageIndexList): Map<String, Any?> {
        val params = paramsData("SMS_DEL_MESSAGE_LIST")
        params["recv_index_list"] = bean.inboxIndexList ?: ArrayList<SmsMessageIndex>()
        params["send_index_list"] = bean.sentBoxIndexList ?: ArrayList<SmsMessageIndex>()
        return buildRequest(params)
    }

    /**
     * 设置锁频功能是否开启
     */
    fun setLockFrequencyBandEnable(bean: LockFrequencyBandEnableRequest): Map<String, Any?> {
        val params = paramsData("SET_LOCK_BAND_ENABLE")
        params["Enable"] = bean.enable ?: ""
        return buildRequest(params)
    }

    /**
     * 设置锁频功能信息
     */
    fun setLockFrequencyBandDetail(bean: LockFrequencyBandDetailRequest): Map<String, Any?> {
        val params = paramsData("SET_LOCK_BAND_INFO")
        // frequencyBandType goes out as Type and frequencyBandValue as Frequency.
        params["Type"] = bean.frequencyBandType ?: ""
        params["Frequency"] = bean.frequencyBandValue ?: ""
        return buildRequest(params)
    }

    /**
     * 获取锁频详细信息
     */
    fun getLockFrequencyBandDetail(): Map<String, Any?> {
        val params = paramsData("GET_LOCK_BAND_INFO")
        return buildRequest(params)
    }

    /**
     * 设置锁小区功能是否开启
     */
    fun setLockFrequencyCommunityEnable(bean: LockFrequencyCommunityEnableRequest): Map<String, Any?> {
        val params = paramsData("SET_LOCK_CELL_ENABLE")
        params["Enable"] = bean.enable ?: ""
        return buildRequest(params)
    }

    /**
     * 设置锁小区详细信息
     */
    fun setLockFrequencyCommunityDetail(bean: LockFrequencyCommunityDetailRequest): Map<String, Any?> {
        val params = paramsData("SET_LOCK_CELL_INFO")
        // operation is sent under Action; all five keys are always present, empty when the bean
        // field is null.
        params["Id"] = bean.id ?: ""
        params["Action"] = bean.operation ?: ""
        params["Standard"] = bean.standard ?: ""
        params["FrequencyPoint"] = bean.frequencyPoint ?: ""
        params["PCI"] = bean.pci ?: ""
        return buildRequest(params)
    }

    /**
     * 获取锁小区列表信息
     */
    fun getLockFrequencyCommunityDetail(): Map<String, Any?> {
        val params = paramsData("GET_LOCK_CELL_LIST_INFO")
        return buildRequest(params)
    }

    /**
     * 获取锁频率
     */
    fun getLockFrequency(): Map<String, Any?> {
        val params = paramsData("GET_LOCK_FREQUENCY_BAND")
        return buildRequest(params)
    }

    /**
     * 设置锁频率
     */
    fun setLockFrequency(bean: LockFrequencyResponse): Map<String, Any?> {
        val params = paramsData("SET_LOCK_FREQUENCY_BAND")
        // One request carries both cell-lock and band-lock fields; the 4G and 5G band values are
        // sent under Frequency_4G and Frequency_5G.
        params["LockCommunity"] = bean.lockCommunity ?: ""
        params["Standard"] = bean.standard ?: ""
        params["FrequencyPoint"] = bean.frequencyPoint ?: ""
        params["PCI"] = bean.pci ?: ""
        params["LockFrequencyBand"] = bean.lockFrequencyBand ?: ""
        params["Frequency_4G"] = bean.frequencyBand4g ?: ""
        params["Frequency_5G"] = bean.frequencyBand5g ?: ""
        return buildRequest(params)
    }

    /**
     * 获取运营商载波聚合
     */
    fun getCarrierAggregation(): Map<String, Any?> {
        val params = paramsData("GET_CARRIER_AGGREGATION_INFO")
        return buildRequest(params)
    }

    /**
     * 获取家长控制
     */
    fun getParentalControls(): Map<String, Any?> {
        val params = paramsData("GET_PARENT_CONTROL_INFO")
        return buildRequest(params)
    }

    /**
     * 开启/关闭家长控制
     */
    fun switchParentalControls(enable: String): Map<String, Any?> {
        val params = paramsData("SET_PARENT_CONTROL_ENABLE")
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 设置家长控制
     */
    fun setParentalControls(bean: ParentalControlsEditRequest): Map<String, Any?> {
        val params = paramsData("SET_PARENT_CONTROL_RULE_INFO")
        // Scalar fields fall back to empty strings, but the three lists fall back to emptyList, so
        // Stainfo, Duration and UrlFilter always serialize as JSON arrays. urlFilterEnable is sent
        // as UrlFilterRight and durationEnable as DurationRight.
        params["Id"] = bean.id ?: ""
        params["RuleName"] = bean.name ?: ""
        params["UrlFilterPolicy"] = bean.urlFilterPolicy ?: ""
        params["UrlFilterRight"] = bean.urlFilterEnable ?: ""
        params["DurationRight"] = bean.durationEnable ?: ""
        params["Stainfo"] = bean.devices ?: emptyList<ParentalControlsEditRequest.Device>()
        params["Duration"] = bean.durations ?: emptyList<ParentalControlsEditRequest.Duration>()
        params["UrlFilter"] = bean.urlFilters ?: emptyList<ParentalControlsEditRequest.UrlFilter>()
        return buildRequest(params)
    }

    /**
     * 删除家长控制
     */
    fun deleteParentalControls(id: String, ruleName: String): Map<String, Any?> {
        val params = paramsData("DEL_PARENT_CONTROL_RULE")
        // Both Id and RuleName are sent for the rule being deleted.
        params["Id"] = id
        params["RuleName"] = ruleName
        return buildRequest(params)
    }

    /**
     * 获取家长控制设备列表
     */
    fun getParentalControlsDevices(): Map<String, Any?> {
        val params = paramsData("GET_PARENT_CONTROL_STA_LIST")
        return buildRequest(params)
    }

    /**
     * 获取路由器升级固件状态
     */
    fun getUpdateStateList(): Map<String, Any?> {
        val params = paramsData("GET_UPDATE_STATUS")
        return buildRequest(params)
    }

    /**
     * 下载路由器固件
     */
    fun downloadImage(bean: RouterDownloadImageRequest): Map<String, Any?> {
        val params = paramsData("IMAGE_DOWNLOAD")
        // The !! operator throws NullPointerException when mainRouter or childRouterList is null,
        // so both must be set before calling; this overload is picked by the
        // RouterDownloadImageRequest argument type.
        params["MainRouter"] = bean.mainRouter!!
        params["ChildRouter"] = bean.childRouterList!!
        return buildRequest(params)
    }

    /**
     * 升级路由器固件
     */
    fun updateImage(bean: RouterUpdateImageRequest): Map<String, Any?> {
        val params = paramsData("IMAGE_UPDATE")
        // Same precondition as the download overload: a null mainRouter or childRouterList throws
        // before buildRequest runs, so nothing is logged or returned.
        params["MainRouter"] = bean.mainRouter!!
        params["ChildRouter"] = bean.childRouterList!!
        return buildRequest(params)
    }

    /**
     * 获取dhcp服务开启状态
     */
    fun getDhcpServer(type: String): Map<String, Any?> {
        val params = paramsData("GET_DHCP_SERVICE_SWITCH")
        // Type picks which DHCP service is queried; setDhcpServer sends the same Type together
        // with Enable.
        params["Type"] = type
        return buildRequest(params)
    }

    /**
     * 设置dhcp服务
     */
    fun setDhcpServer(type: String, enable: String): Map<String, Any?> {
        val params = paramsData("SET_DHCP_SERVICE_SWITCH")
        params["Type"] = type
        params["Enable"] = enable
        return buildRequest(params)
    }

    /**
     * 获取wifi游戏
     */
    fun getGameWifi(): Map<String, Any?> {
        val params = paramsData("GET_WIFI_INFO")
        // Reuses getWifiModeInfo's GET_WIFI_INFO command with SSIDIndex fixed to "8" instead of a
        // caller-supplied index.
        params["SSIDIndex"] = "8"
        return buildRequest(params)
    }

    /**
     * 设置wifi游戏
     */
    fun setGameWifi(bean: RouterGameWifiInfo): Map<String, Any?> {
        val params = paramsData("SET_WIFI_INFO")
        // Same command and keys as setWifiModeInfo, with SSIDIndex fixed at "8" and values read
        // from RouterGameWifiInfo properties.
        params["SSIDIndex"] = "8"
        params["Enable"] = bean.enable ?: ""
        params["SSID"] = bean.ssid ?: ""
        params["PWD"] = bean.pwd ?: ""
        params["ENCRYPT"] = bean.encrypt ?: ""
        params["PowerLevel"] = bean.powerLevel ?: ""
        params["Channel"] = bean.channel ?: ""
        params["AdvertisementEnable"] = bean.advertisementEnable ?: ""
        return buildRequest(params)
    }

    /**
     * 获取氛围灯信息
     */
    fun getAmbienceLightInfo(ip: String): Map<String, Any?> {
        val params = paramsData("GET_LED_STATUS")
        // The ip argument is sent under the key IP.
        params["IP"] = ip
        return buildRequest(params)
    }

    /**
     * 设置氛围灯信息
     */
    fun setAmbienceLightInfo(bean: AmbienceLightInfo): Map<String, Any?> {
        val params = paramsData("SET_LED_STATUS")
        // The key is spelled LedCoLor here, unlike LedColor in setAmbientLighting, and LedWorkMode
        // is added; each value falls back to an empty string.
        params["LedCoLor"] = bean.ledCoLor ?: ""
        params["LedLight"] = bean.ledLight ?: ""
        params["LedSwitch"] = bean.ledSwitch ?: ""
        params["LedWorkMode"] = bean.ledWorkMode ?: ""
        return buildRequest(params)
    }

    /**
     * 查询奇游游戏加速状态
     */
    fun getQiyouGameSpeedStatus(): Map<String, Any?> {
        val params = paramsData("GET_QIYOU_GAME_SPEED_STATUS")
        return buildRequest(params)
    }

    /**
     * 设置奇游游戏加速
     */
    fun setQiyouGameSpeedStatus(operate: String): Map<String, Any?> {
        val params = paramsData("SET_QIYOU_GAME_SPEED")
        // Operate passes through unchanged; the status getter above sends no fields beyond CmdType
        // and SequenceId.
        params["Operate"] = operate
        return buildRequest(params)
    }
}
