/*
 * Turns raw string fields from router topology and status data into display values. These fields
 * include state codes, speeds, delays, uptimes, access types, weekday sets and device types, and
 * most helpers return a Pair of number text and unit text, or a label from strRes. The
 * version-update helpers take a snapshot of RouterRepository's update list and main router info.
 * That result feeds the security examination score, and the score then picks the gradient colors
 * drawn on score text. The speed and delay helpers let number-parsing errors reach the caller,
 * while the uptime helpers catch them and return fallback pairs.
 */
package realtek.smart.welmerex.com.device.bussiness

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.TextUtils
import android.widget.TextView

import java.math.BigDecimal

import realtek.smart.welmerex.com.base.utils.ctx
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.file.DeviceSp
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

object DeviceHelper {
    /**
     * 网络状态
     */
    enum class NetState(val value: String) {
        ONLINE("1"),
        OFFLINE("0")
    }

    /**
     * WiFi频段
     */
    enum class WifiBand(val value: String) {
        BAND_24("2.4G"),
        BAND_58("5G")
    }

    /**
     * Exact string match on "1", so null or any other text, such as " 1", returns false.
     */
    fun isOnline(netState: String?): Boolean {
        return NetState.ONLINE.value == netState
    }

    /**
     * Online and not blacklisted, so a device with state "1" and accessEnable "2" returns false.
     */
    fun isOnlyOnline(netState: String?, accessEnable: String?): Boolean {
        return NetState.ONLINE.value == netState && !isBlackList(accessEnable)
    }

    fun isOffline(netState: String?): Boolean {
        return NetState.OFFLINE.value == netState
    }

    /**
     * Offline and not blacklisted, the counterpart of isOnlyOnline.
     */
    fun isOnlyOffline(netState: String?, accessEnable: String?): Boolean {
        return NetState.OFFLINE.value == netState && !isBlackList(accessEnable)
    }


    /**
     * Only the codes "0" and "2" count as blacklisted; null and every other value return false.
     */
    fun isBlackList(accessEnable: String?): Boolean {
        return "0" == accessEnable || "2" == accessEnable
    }

    /**
     * Matches when the device MAC equals either the phone MAC stored in DeviceSp or the Wi-Fi
     * module MAC from NetworkUtils, with the comparison left to MacAddressUtils.macCompare.
     */
    fun isPhoneItself(deviceMac: String?): Boolean {
        return MacAddressUtils.macCompare(DeviceSp.phoneFormatMac, deviceMac) || MacAddressUtils.macCompare(NetworkUtils.getWifiModuleMac(), deviceMac)
    }

    /**
     * Anything other than exactly "1" counts as encrypted, including null and the empty string.
     */
    fun isWifiEncrypt(encrypt: String?): Boolean {
        return encrypt != "1"
    }

    fun safeDeviceName(device: TopologyResponse.Device?): String{
        // Falls back to the MAC when the alias is null or empty, and returns "" when the device
        // and both fields are missing.
        return device?.nameAlias.orEmpty().ifEmpty { device?.mac.orEmpty() }
    }

    fun getDeviceName(device: TopologyResponse.Device?): String{
        return device?.nameAlias.orEmpty()
    }

    fun getRouterBandwidth(speed: String?): Pair<String, String> {
        val result = speed?.run {
            val totalSpeed = speed.toDouble() * 1000
            // 满足 M
            if (totalSpeed >= 1000) {
                val value = Math.ceil(totalSpeed / 1000).toInt().toString()
                Pair(value, "M")
            } else {
                val value = totalSpeed.toInt().toString()
                Pair(value, "K")
            }
        }

        return result ?: Pair("0", "K")
    }

    /**
     * Multiplies by 1000 and then divides by 8 before picking a unit. Each unit is rounded half-up
     * to one decimal. For example, "12000" gives 12,000,000/8 = 1,500,000, which reaches the G
     * threshold and yields ("1.5","GB/s"), and "8" gives 1000, which yields ("1.0","MB/s"). Null
     * gives ("0","MB/s").
     */
    fun getRouterSpeedTest(speed: String?): Pair<String, String> {
        val result = speed?.run {
            val totalSpeed = speed.toDouble() * 1000
            val averageSpeed = totalSpeed / 8
            // 满足 G
            if (averageSpeed >= 1000000) {
                // BigDecimal is built from the double's exact binary value, so rounding to one
                // place happens on that value before toFloat.
                val value = BigDecimal(averageSpeed / 1000000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "GB/s")
            } // 满足 M
            else if (averageSpeed >= 1000) {
                val value = BigDecimal(averageSpeed / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "MB/s")
            } else {
                val value = BigDecimal(averageSpeed).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "KB/s")
            }
        }

        return result ?: Pair("0", "MB/s")
    }

    /**
     * Same thresholds as getRouterSpeedTest but with no scaling: "2500" gives ("2.5","MB/s"). The
     * unit is chosen before rounding, so "999.96" stays in KB/s and shows "1000.0".
     */
    fun getRouterSpeed(speed: String?): Pair<String, String> {
        val result = speed?.run {
            val baseSpeed = speed.toDouble()
            // 满足 G
            if (baseSpeed >= 1000000) {
                val value = BigDecimal(baseSpeed / 1000000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "GB/s")
            } // 满足 M
            else if (baseSpeed >= 1000) {
                val value = BigDecimal(baseSpeed / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "MB/s")
            } else {
                val value = BigDecimal(baseSpeed).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "KB/s")
            }
        }

        return result ?: Pair("0", "KB/s")
    }

    /**
     * Caps the speed at the limit only when limiting is on and the limit parses to a value above
     * zero, then divides by 8. For example, speed "16000" with limit "8000" caps to 8000, which
     * becomes 1000 and gives ("1.0","MB/s"). An empty or "0" limit leaves the speed uncapped; null
     * speed gives ("0","KB/s").
     */
    fun getDeviceSpeed(speed: String?, isSpeedLimit: Boolean, speedLimitValue: String?): Pair<String, String>{
        val result = speed?.run {
            var baseSpeed = speed.toDouble()
            if(isSpeedLimit){
                if(!speedLimitValue.isNullOrEmpty() && speedLimitValue.toDouble() > 0){
                    if(baseSpeed > speedLimitValue.toDouble()){
                        baseSpeed = speedLimitValue.toDouble()
                    }
                }
            }

            val averageSpeed = baseSpeed / 8
            // 满足 G
            if (averageSpeed >= 1000000) {
                val value = BigDecimal(averageSpeed / 1000000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "GB/s")
            } // 满足 M
            else if (averageSpeed >= 1000) {
                val value = BigDecimal(averageSpeed / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "MB/s")
            } else {
                val value = BigDecimal(averageSpeed).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                Pair(value.toString(), "KB/s")
            }
        }

        return result ?: Pair("0", "KB/s")
    }

    /**
     * From 1000 up, shows whole seconds rounded up: "1500" gives ceil(1.5) = "2" s. Below 1000 it
     * truncates: "999.9" gives "999" ms. Null gives ("0","ms").
     */
    fun getRouterSpeedTestDelay(time: String?): Pair<String, String> {
        val result = time?.run {
            val baseTime = time.toDouble()
            // 满足 s
            if (baseTime >= 1000) {
                val value = Math.ceil(baseTime / 1000).toInt().toString()
                Pair(value, "s")
            } else {
                val value = baseTime.toInt().toString()
                Pair(value, "ms")
            }
        }

        return result ?: Pair("0", "ms")
    }

    /**
     * Input is seconds. It shows days from 86400, hours from 3600, and "< 1" hour below that,
     * which includes negative values. For example, 90000 floors to "1" day and 7200 gives "2"
     * hours. Null trips the !! and a decimal string fails toLong; both are caught and give ("0",
     * hour label).
     */
    fun getRouterRunUpTime(upTime: String?): Pair<String, String> {
        return try {
            val t = upTime!!.toLong()

            if (t >= 24 * 60 * 60) {
                val value = Math.floor(t * 1.0 / (24 * 60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_run_day))
            } else if (t >= 60 * 60) {
                val value = Math.floor(t * 1.0 / (60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_run_hour))
            } else {
                // 不足1小时按照小于1小时计
                val value = "< 1"
                Pair(value, strRes(R.string.product_router_details_run_hour))
            }
        } catch (e: Exception) {
            Pair("0", strRes(R.string.product_router_details_run_hour))
        }
    }

    /**
     * Like getRouterRunUpTime but with join-up labels and a minute step: 3599 gives "59" minutes
     * and 0 to 59 seconds gives "0" minutes. Negative numbers, null or unparsable input give
     * ("","").
     */
    fun getRouterJoinUpTime(joinUpTime: String?): Pair<String, String> {
        return try {
            val t = joinUpTime!!.toLong()

            if (t >= 24 * 60 * 60) {
                val value = Math.floor(t * 1.0 / (24 * 60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_day))
            } else if (t >= 60 * 60) {
                val value = Math.floor(t * 1.0 / (60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_hour))
            } else if (t >= 60) {
                val value = Math.floor(t * 1.0 / 60).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_minute))
            } else if (t >= 0) {
                val value = "0"
                Pair(value, strRes(R.string.product_router_details_join_up_minute))
            } else {
                Pair("", "")
            }
        } catch (e: Exception) {
            Pair("", "")
        }
    }

    /**
     * Null or empty input is handled before parsing and returns the offline text in the first slot
     * with an empty unit.
     */
    fun getDeviceJoinUpTime(joinUpTime: String?): Pair<String, String> {
        if(joinUpTime.isNullOrEmpty()){
            return Pair( strRes(R.string.product_device_state_have_been_offline), "")
        }

        return try {
            val t = joinUpTime.toLong()

            if (t >= 24 * 60 * 60) {
                val value = Math.floor(t * 1.0 / (24 * 60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_day))
            } else if (t >= 60 * 60) {
                val value = Math.floor(t * 1.0 / (60 * 60)).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_hour))
            } else if (t >= 60) {
                val value = Math.floor(t * 1.0 / 60).toInt().toString()
                Pair(value, strRes(R.string.product_router_details_join_up_minute))
            } else if (t >= 0) {
                // Unlike the router variant, values under a minute keep their seconds, so 45 gives
                // ("45", second label).
                val value = t.toString()
                Pair(value, strRes(R.string.product_router_details_join_up_second))
            } else {
                Pair("", "")
            }
        } catch (e: Exception) {
            Pair("", "")
        }

    }

    /**
     * The default is the phone icon, which deviceType values with no branch keep. Types "0" and
     * "1" choose by os, and for os "0" and "3" accessType "1" or "5" selects the PC icon.
     * Otherwise os "0" gives the wireless icon and os "3" the phone icon.
     */
    fun getDeviceTypeIcon(device: TopologyResponse.Device): Int {
        var iconResId = R.drawable.router_device_type_phone_icon
        if (device.deviceType == "0" || device.deviceType == "1") {
            iconResId = if (device.os == "0") {
                if (device.accessType == "1" || device.accessType == "5") {
                    R.drawable.router_device_type_pc_icon
                } else {
                    R.drawable.router_device_type_wireless_icon
                }
            } else if (device.os == "1" || device.os == "2") {
                R.drawable.router_device_type_phone_icon
            } else if (device.os == "3") {
                if (device.accessType == "1" || device.accessType == "5") {
                    R.drawable.router_device_type_pc_icon
                } else {
                    R.drawable.router_device_type_phone_icon
                }
            } else {
                R.drawable.router_device_type_phone_icon
            }
        } else if (device.deviceType == "2") {
            iconResId = R.drawable.router_device_type_pad_icon
        } else if (device.deviceType == "3") {
            iconResId = R.drawable.router_device_type_pc_icon
        }
        return iconResId
    }

    /**
     * 获取定时生效日期描述
     */
    fun getTimedEffectiveDayDesc(effectiveDay: String?): String {
        // Each weekday is tested with contains on its digit, so order and repeats in the input do
        // not matter and other characters are ignored. For example, "531" gives the Monday,
        // Wednesday and Friday labels joined by "、".
        val sb = StringBuilder()
        // Null skips this block and returns "". An input holding none of the digits 1 to 7 also
        // yields "".
        effectiveDay?.run {
            if (TextUtils.isEmpty(effectiveDay)) {
                return strRes(R.string.product_router_wifi_timed_off_ruler_none)
            }

            var workday = 0
            if (effectiveDay.contains("1")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_monday)).append("、")
                workday++
            }
            if (effectiveDay.contains("2")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_tuesday)).append("、")
                workday++
            }
            if (effectiveDay.contains("3")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_wednesday)).append("、")
                workday++
            }
            if (effectiveDay.contains("4")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_thursday)).append("、")
                workday++
            }
            if (effectiveDay.contains("5")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_friday)).append("、")
                workday++
            }

            var holiday = 0
            if (effectiveDay.contains("6")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_saturday)).append("、")
                holiday++
            }
            if (effectiveDay.contains("7")) {
                sb.append(strRes(R.string.product_router_wifi_timed_off_ruler_sunday)).append("、")
                holiday++
            }

            // Every label is appended with a trailing separator, so the last character is dropped
            // once at least one day matched.
            if (!TextUtils.isEmpty(sb)) {
                sb.deleteCharAt(sb.length - 1)
            }

            // The summary labels replace the list: all seven digits give everyday, exactly 1 to 5
            // give workday, and exactly 6 and 7 give weekend. Any other set, such as "1234567"
            // without 7, keeps the joined list.
            if (workday + holiday == 7) {
                return strRes(R.string.product_router_wifi_timed_off_ruler_everyday)
            }

            if (workday == 5 && holiday == 0) {
                return strRes(R.string.product_router_wifi_timed_off_ruler_workday)
            }

            if (workday == 0 && holiday == 2) {
                return strRes(R.string.product_router_wifi_timed_off_ruler_weekend)
            }
        }

        return sb.toString()
    }

    /**
     * 根据wanLink和addressType，获取主路由器接入方式
     */
    fun getMainRouterAccessType(wanLink: String?, addressType: String?): String {
        // The when has no else branch, so it must cover every ProductNetworkWorkMode value. Only
        // router mode looks further at the address type; relay and bridge ignore addressType.
        return when (ProductNetworkHelper.getNetworkWorkMode(wanLink)) {
            // 路由模式
            ProductNetworkWorkMode.ROUTER -> getRouterInternetAccessType(addressType)
            // 中继模式
            ProductNetworkWorkMode.RELAY -> strRes(R.string.product_router_details_access_method_wifi_relay)
            // 桥接模式
            ProductNetworkWorkMode.BRIDGE -> strRes(R.string.product_router_details_access_method_bridging)
        }
    }

    private fun getRouterInternetAccessType(addressType: String?): String {
        // Also exhaustive without else, so the mapping has to cover every ProductAddressType value
        // that getAddressType can return.
        return when (ProductNetworkHelper.getAddressType(addressType)) {
            ProductAddressType.DHCP -> {
                strRes(R.string.product_router_details_access_method_dhcp)
            }

            ProductAddressType.PPPOE -> {
                strRes(R.string.product_router_details_access_method_pppoe)
            }

            ProductAddressType.STATIC -> {
                strRes(R.string.product_router_details_access_method_static_ip)
            }
        }
    }

    /**
     * The child router code table differs from getDeviceAccessType: here "3" is 5G and "4" is
     * mesh. Null, "0" and unlisted codes all give the unknown label.
     */
    fun getChildRouterAccessType(accessType: String?): String {
        accessType?.run {
            when (accessType) {
                "0" -> {
                    return strRes(R.string.product_router_details_access_method_unknown)
                }
                "1" -> {
                    return strRes(R.string.product_router_details_access_method_wired)
                }
                "2" -> {
                    return strRes(R.string.product_router_details_access_method_wifi_24g)
                }
                "3" -> {
                    return strRes(R.string.product_router_details_access_method_wifi_5g)
                }
                "4" -> {
                    return strRes(R.string.product_router_details_access_method_mesh)
                }
                "5" -> {
                    return strRes(R.string.product_router_details_access_method_game_wifi)
                }
                else -> {
                    return strRes(R.string.product_router_details_access_method_unknown)
                }
            }
        }

        return strRes(R.string.product_router_details_access_method_unknown)
    }

    /**
     * Short fixed labels for topology views, not taken from strRes, so they are not localized.
     * "0", null and unlisted codes give "?".
     */
    fun getChildRouterAccessTypeForTopology(accessType: String?): String {
        accessType?.run {
            when (accessType) {
                "1" -> {
                    return "LAN"
                }
                "2" -> {
                    return "2.4G"
                }
                "3" -> {
                    return "5G"
                }
                "4" -> {
                    return "MESH"
                }
                "5" -> {
                    return "Game"
                }
                else -> {
                    return "?"
                }
            }
        }

        return "?"
    }

    /**
     * Device codes use their own table: "3" is guest Wi-Fi, "4" is 5G, "5" is the game port and
     * "6" is game Wi-Fi. Do not reuse the child router table here.
     */
    fun getDeviceAccessType(accessType: String?): String {
        accessType?.run {
            when (accessType) {
                "0" -> {
                    return strRes(R.string.product_router_details_access_method_unknown)
                }
                "1" -> {
                    return strRes(R.string.product_router_details_access_method_wired)
                }
                "2" -> {
                    return strRes(R.string.product_router_details_access_method_wifi_24g)
                }
                "3" -> {
                    return strRes(R.string.product_router_details_access_method_guest_wifi)
                }
                "4" -> {
                    return strRes(R.string.product_router_details_access_method_wifi_5g)
                }
                "5" -> {
                    return strRes(R.string.product_router_details_access_method_game_port)
                }
                "6" -> {
                    return strRes(R.string.product_router_details_access_method_game_wifi)
                }
                else -> {
                    return strRes(R.string.product_router_details_access_method_unknown)
                }
            }
        }

        return strRes(R.string.product_router_details_access_method_unknown)
    }

    /**
     * 判断硬件信息是否一致
     */
    fun routerVersionMatch(serverBean: DeviceUpdateInfo, hwVersion: String?, deviceModel: String?, areaCode: String?): Boolean {
        // All three fields must be equal; Kotlin == treats two nulls as equal, so a server entry
        // and a router both missing a field still match.
        return serverBean.hwVersion == hwVersion &&
                serverBean.deviceModel == deviceModel &&
                serverBean.areaCode == areaCode
    }

    /**
     * 本地版本和云端版本对比，可能需要更新
     */
    fun routerMaybeUpdate(localFwVersion: String?, serverFwVersion: String?): Boolean {
        // Plain string inequality, not an ordered version comparison, so any difference, including
        // an older server version, returns true. A missing version on either side returns false.
        if (!localFwVersion.isNullOrEmpty() && !serverFwVersion.isNullOrEmpty()) {
            return localFwVersion != serverFwVersion
        }

        return false
    }

    /**
     * 获取路由器版本更新状态
     * @return Triple(第一个：云端未获取到路由器固件版本，第二个：路由器是否可能需要更新，第三个：云端版本号)
     */
    fun getRouterNewVersionStatus(): Triple<Boolean, Boolean, String> {
        // Defaults describe the case where no server data or main router info is available yet.
        var notGetServerVersionInfo = true
        var routerMaybeUpdate = false
        var serverVersionInfo = ""

        // Reads the LiveData's current value once, so the result is a snapshot and stays null
        // until the repository has posted a list.
        val list = RouterRepository.get().getRouterUpdateInfoLiveData().value
        val mainRouter = RouterRepository.get().getMainRouterInfo()
        if (list != null && mainRouter != null) {
            // Once both are present, this flag is false even if no list entry matches the router's
            // hardware, model and area.
            notGetServerVersionInfo = false
            list.firstOrNull { routerVersionMatch(serverBean = it, hwVersion = mainRouter.hwVersion, deviceModel = mainRouter.deviceType, areaCode = mainRouter.areaCode) }?.run {
                routerMaybeUpdate = routerMaybeUpdate(localFwVersion = mainRouter.fwVersion, serverFwVersion = this.version)
                if (routerMaybeUpdate) {
                    // The server version is filled only when an update is possible; otherwise the
                    // third value stays "".
                    serverVersionInfo = this.version ?: ""
                }
            }
        }

        return Triple(notGetServerVersionInfo, routerMaybeUpdate, serverVersionInfo)
    }

    /**
     * Returns false when server data is missing, and otherwise whether the firmware differs from
     * the matching server entry.
     */
    fun checkRouterMaybeUpdate(): Boolean {
        val triple = getRouterNewVersionStatus()

        return if (triple.first) {
            false
        } else {
            triple.second
        }
    }

    /**
     * wifi强度
     */
    enum class WifiPowerLevel(val value: Int) {
        /**
         * These thresholds drive the power part of getRouterExaminationScores.
         */
        SLEEP(60),
        STANDARD(80),
        THROUGH_WALL(100),
    }

    /**
     * wifi密码强度
     */
    enum class WifiPasswordStrengthLevel(val value: Int) {
        /**
         * 低
         */
        LOW(0),

        /**
         * 中
         */
        MIDDLE(1),
        /**
         * 高
         */
        HIGH(2),
    }

    /**
     * 百分制来评分
     */
    fun getRouterExaminationScores(result: RouterExamination?): Int {
        // A null result scores the full 100; otherwise the base is 30.
        if (result == null) {
            return 100
        }
        var score = 30

        // A missing or non-numeric power level defaults to 10, which falls into the lowest band.
        val powerLevel = result.powerLevel?.toIntOrNull() ?: 10
        // Power above 80, or exactly 0, earns 20 points. Since values above 80 take the first
        // branch, the 15-point branch is only reached at exactly 80. Every other value earns 10.
        score += when {
            powerLevel > WifiPowerLevel.STANDARD.value || powerLevel == 0 -> {
                20
            }

            powerLevel >= WifiPowerLevel.STANDARD.value && powerLevel < WifiPowerLevel.THROUGH_WALL.value -> {
                15
            }

            else -> {
                10
            }
        }

        when {
            // Security level 2 adds 20 points, 1 adds 15 and 0 adds 10. Null or any other number
            // adds nothing.
            result.wifiSecurityLevel?.toInt() == WifiPasswordStrengthLevel.HIGH.value -> {
                score += 20
            }

            result.wifiSecurityLevel?.toInt() == WifiPasswordStrengthLevel.MIDDLE.value -> {
                score += 15
            }

            result.wifiSecurityLevel?.toInt() == WifiPasswordStrengthLevel.LOW.value -> {
                score += 10
            }
        }

       val firewallScore = if(result.fireWallEnable?.toInt() == 1){
            20
        }else{
            10
        }

        // A possible update adds 5 points and no update adds 10, so the maximum is 30+20+20+20+10
        // = 100. For example, power 100, security 1, firewall off and no update gives
        // 30+20+15+10+10 = 85.
        score = score + firewallScore + (if (checkRouterMaybeUpdate()) 5 else 10)

        return score
    }

    /**
     * 获取路由器安全检测分数颜色
     */
    fun getRouterExaminationScoresShader(paint: TextPaint, length: Int, scores: Int): Shader {
        // Score bands: 80 and up use the green pair, 60 to 79 the amber pair, and below 60 the red
        // pair. For example, 75 uses the amber pair.
        val resources = ctx().resources
        val colors = if (scores >= 80) {
            Pair(resources.getColor(R.color.app_color_FF_0EC000), resources.getColor(R.color.app_color_FF_AFEB52))
        } else if (scores >= 60) {
            Pair(resources.getColor(R.color.app_color_FF_FFB218), resources.getColor(R.color.app_color_FF_FFD044))
        } else {
            Pair(resources.getColor(R.color.app_color_FF_FF4131), resources.getColor(R.color.app_color_FF_FF7146))
        }

        // The gradient runs horizontally from x=0 to textSize times length, and CLAMP holds the
        // end color beyond that.
        return LinearGradient(0f, 0f, paint.getTextSize() * length, 0f, colors.first, colors.second, Shader.TileMode.CLAMP)
    }

    /**
     * 获取路由器安全检测分数颜色
     */
    fun getRouterExaminationScoresColor(tv: TextView, scores: Int) {
        // Uses the same bands as getRouterExaminationScoresShader, but applies the gradient
        // straight to the TextView's paint.
        val resources = ctx().resources
        if (scores >= 80) {
            applyScoreGradient(tv, resources.getColor(R.color.app_color_FF_0EC000), resources.getColor(R.color.app_color_FF_AFEB52))
        } else if (scores >= 60) {
            applyScoreGradient(tv, resources.getColor(R.color.app_color_FF_FFB218), resources.getColor(R.color.app_color_FF_FFD044))
        } else {
            applyScoreGradient(tv, resources.getColor(R.color.app_color_FF_FF4131), resources.getColor(R.color.app_color_FF_FF7146))
        }
    }

    private fun applyScoreGradient(view: TextView, startColor: Int, endColor: Int) {
        // The width is the text size multiplied by the current character count, so this should run
        // after the score text is set.
        val shader = LinearGradient(
            0f, 0f,
            view.paint.textSize * view.text.length,
            0f,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        // Setting the shader on the paint alone does not repaint, so invalidate requests a redraw
        // with the new gradient.
        view.paint.shader = shader
        view.invalidate()
    }

    /**
     * Known status codes map to their own failure text; any other msg is shown as-is in the
     * dialog's fail state.
     */
    fun isRebootRecoveryError(loading: LoadingDialog, msg: String){
        when (msg) {
            "CONNECTION_ERROR" -> {
                loading.showFail(strRes(R.string.product_router_loading_device_sub_connection_error))
            }

            "REBOOTING" -> {
                loading.showFail(strRes(R.string.product_router_loading_device_rebooting_error))
            }

            "RECOVERING" -> {
                loading.showFail(strRes(R.string.product_router_loading_device_recovering_error))
            }

            "UNKNOWN_ERROR" -> {
                loading.showFail(strRes(R.string.product_router_loading_device_unknown_error))
            }

            else -> {
                loading.showFail(msg)
            }
        }
    }
}
