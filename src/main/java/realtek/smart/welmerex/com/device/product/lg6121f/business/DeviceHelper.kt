/*
 * Turns raw router and client-device fields, mostly coded or numeric strings, into values ready
 * for display: online and blacklist checks, names, speeds with units, durations, icons,
 * access-method labels, update status and weekday summaries. The object keeps no state of its own.
 * It reads the stored phone MAC from DeviceSp, the Wi-Fi module MAC from NetworkUtils, and the
 * cached update list and main router from RouterRepository. Localized text comes from strRes with
 * string resources. The answer of the version-status methods therefore depends on whether the
 * repository cache has been filled when they are called.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.business

import android.text.TextUtils
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToLong
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.NetworkUtils
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.repository.file.DeviceSp
import realtek.smart.welmerex.com.device.repository.net.DeviceUpdateInfo
import realtek.smart.welmerex.com.device.util.MacAddressUtils
import realtek.smart.welmerex.com.device.util.WifiSecurityUtils

object DeviceHelper {

    /**
     * Wire codes for a device's net state; any string other than "1" or "0", including null, is
     * neither online nor offline.
     */
    enum class NetState(val value: String) {
        ONLINE("1"),
        OFFLINE("0"),
    }

    enum class WifiBand(val value: String) {
        BAND_24("2.4G"),
        BAND_58("5G"),
    }

    enum class WifiPowerLevel(val value: Int) {
        SLEEP(60), // 节能
        STANDARD(80), // 标准
        THROUGH_WALL(100), // 穿墙
    }

    /**
     * True only for the exact code "1"; null or any other value gives false.
     */
    fun isOnline(netState: String?): Boolean {
        return NetState.ONLINE.value == netState
    }

    /**
     * Online and not blacklisted; a null accessEnable does not count as blacklisted.
     */
    fun isOnlyOnline(netState: String?,accessEnable:String?): Boolean {
        return NetState.ONLINE.value == netState && !isBlackList(accessEnable)
    }

    fun isOffline(netState: String?): Boolean {
        return NetState.OFFLINE.value == netState
    }

    /**
     * Offline counterpart of isOnlyOnline: code "0" and an accessEnable outside the blacklist
     * codes.
     */
    fun isOnlyOffline(netState: String?,accessEnable:String?): Boolean {
        return NetState.OFFLINE.value == netState && !isBlackList(accessEnable)
    }

    /**
     * Codes "0" and "2" both count as blacklisted; null, "1" or anything else does not.
     */
    fun isBlackList(accessEnable:String?):Boolean{
        return "0" == accessEnable || "2" == accessEnable
    }

    /**
     * Matches against both the phone MAC stored in DeviceSp and the current Wi-Fi module MAC, so
     * either one matching is enough.
     */
    fun isPhoneItself(deviceMac: String?): Boolean {
        return MacAddressUtils.macCompare(DeviceSp.phoneFormatMac, deviceMac) || MacAddressUtils.macCompare(
            NetworkUtils.getWifiModuleMac(), deviceMac)
    }

    fun isWifiEncrypt(encrypt: String?): Boolean {
        return WifiSecurityUtils.isWifiEncrypt(encrypt)
    }

    /**
     * Prefers nameAlias, falls back to the MAC when the alias is null or empty, and returns ""
     * when both are missing or the device itself is null.
     */
    fun getDeviceName(device: Lg6121fTopology.Device?): String {
        device ?: run {
            return ""
        }
        device.let { item ->
            var name = item.nameAlias
            if (name.isNullOrEmpty()) {
                name = item.mac
            }
            return if (name.isNullOrEmpty()) "" else name
        }
    }

    /**
     * Same alias-then-MAC rule for the topology response type; the device here cannot be null.
     */
    fun getDeviceName(device: TopologyResponse.Device): String {
        device.let { item ->
            var name = item.nameAlias
            if (name.isNullOrEmpty()) {
                name = item.mac
            }
            return if (name.isNullOrEmpty()) "" else name
        }
    }

    fun getRouterSpeed(speed: String?): Pair<String, String> {
        if (speed == null) {
            return Pair("0", "Kbps")
        }
        var deviceSpeed = speed.toDouble().times(8).roundToLong()
        var speedValue = Pair("0", "Kbps")
        when {
            deviceSpeed >= 1000000 -> {
                // HALF_UP to one decimal, then printed through Float, so whole values keep ".0":
                // 1250 gives 1.25, which rounds to 1.3, and 1000000 gives "1.0" Gbps.
                val b = BigDecimal.valueOf(deviceSpeed / 1000000.0)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Gbps")
            }
            deviceSpeed >= 1000 -> {
                val b = BigDecimal.valueOf(deviceSpeed / 1000.0)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Mbps")
            }
            else -> {
                // Values below 1000 keep their number with one decimal, for example 999 becomes
                // "999.0" Kbps.
                val b = BigDecimal(deviceSpeed)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Kbps")
            }
        }
        return speedValue
    }

    /**
     * Shows the raw value without the ×8 factor. When limiting is on and a positive limit is below
     * the speed, the limit is shown instead: speed "5000" with limit "2000" gives ("2.0", "Mbps").
     */
    fun getDeviceSpeed(speed: String?, isSpeedLimit: Boolean, speedLimitValue: String?): Pair<String, String> {
        if (speed == null) {
            return Pair("0", "Kbps")
        }
        var deviceSpeed = speed.toDouble().roundToLong()
        if (isSpeedLimit) {
            // The comparison uses the unrounded doubles; an empty, zero or negative limit leaves
            // the measured speed in place.
            if (!speedLimitValue.isNullOrEmpty() && speedLimitValue.toDouble() > 0 && speed.toDouble() > speedLimitValue.toDouble()) {
                deviceSpeed = speedLimitValue.toDouble().roundToLong()
            }
        }
        var speedValue = Pair("0", "Kbps")
        when {
            deviceSpeed >= 1000000 -> {
                val b = BigDecimal.valueOf(deviceSpeed / 1000000.0)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Gbps")
            }
            deviceSpeed >= 1000 -> {
                val b = BigDecimal.valueOf(deviceSpeed / 1000.0)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Mbps")
            }
            else -> {
                val b = BigDecimal(deviceSpeed)
                val d = b.setScale(1, RoundingMode.HALF_UP)
                speedValue = Pair(d.toFloat().toString(), "Kbps")
            }
        }
        return speedValue
    }

    /**
     * Appends only the largest unit that fits and returns the remainder, so callers loop until
     * first is false. A result of (true, r) means text was appended and r seconds remain; zero or
     * negative input appends nothing and returns (false, seconds).
     */
    private fun getTimeDesc(seconds: Long, sb: StringBuilder): Pair<Boolean, Long> {
        return if (seconds >= 86400) {
            val day = seconds / 86400
            sb.append(strRes(R.string.product_router_details_join_up_placeholder_day, day))
            Pair(true, seconds - day * 86400)
        } else if (seconds >= 3600) {
            val hour = seconds / 3600
            sb.append(strRes(R.string.product_router_details_join_up_placeholder_hour, hour))
            Pair(true, seconds - hour * 3600)
        } else if (seconds >= 60) {
            val minute = seconds / 60
            sb.append(strRes(R.string.product_router_details_join_up_placeholder_minute, minute))
            Pair(true, seconds - minute * 60)
        } else if (seconds > 0) {
            sb.append(strRes(R.string.product_router_details_join_up_placeholder_second, seconds))
            Pair(true, 0L)
        } else {
            sb.append("")
            Pair(false, seconds)
        }
    }

    /**
     * Builds a multi-unit duration by calling getTimeDesc until it stops. For example 90061 gives
     * 1 day, 1 hour, 1 minute and 1 second, while 86460 gives only day and minute parts because
     * the 60-second remainder skips the hour branch. The loop ends because every pass that appends
     * text lowers the remainder, and the seconds branch returns 0.
     */
    fun getRouterRunUpTime(upTime: String?): String {
        var timeDot = 0L
        try {
            // A null input throws from !! and a non-numeric one throws from toLong; the same catch
            // takes both, so they leave 0 and the result is an empty string.
            timeDot = upTime!!.toLong()
        } catch (_: Exception) {
        }
        val sb = StringBuilder()
        do {
            val pair = getTimeDesc(timeDot, sb)
            timeDot = pair.second
            if (!pair.first) {
                break
            }
        } while (true)
        return sb.toString()
    }

    /**
     * Same conversion as getRouterRunUpTime, applied to a join time.
     */
    fun getRouterJoinUpTime(joinUpTime: String?): String {
        var timeDot = 0L
        try {
            timeDot = joinUpTime!!.toLong()
        } catch (_: Exception) {
        }
        val sb = StringBuilder()
        do {
            val pair = getTimeDesc(timeDot, sb)
            timeDot = pair.second
            if (!pair.first) {
                break
            }
        } while (true)
        return sb.toString()
    }

    /**
     * Returns only the largest whole unit, with the number and the unit label kept apart: 7199
     * seconds gives ("1", hour label). Null or empty input gives the offline text with an empty
     * unit; negative or non-numeric input gives ("", ""); and 0 gives ("0", second label).
     */
    fun getDeviceJoinUpTime(joinUpTime: String?): Pair<String, String> {
        if (joinUpTime.isNullOrEmpty()) {
            return Pair(
                strRes(R.string.product_device_state_have_been_offline),
                ""
            )
        }
        return try {
            val timeDot = joinUpTime.toLong()
            if (timeDot >= 86400) {
                // Flooring the double matches integer division for these non-negative values, so
                // partial days are dropped rather than rounded.
                val day = Math.floor(timeDot / 86400.0).toInt()
                Pair(day.toString(),
                    strRes(R.string.product_router_details_join_up_day)
                )
            } else if (timeDot >= 3600) {
                val hour = Math.floor(timeDot / 3600.0).toInt()
                Pair(hour.toString(),
                    strRes(R.string.product_router_details_join_up_hour)
                )
            } else if (timeDot >= 60) {
                val minute = Math.floor(timeDot / 60.0).toInt()
                Pair(minute.toString(),
                    strRes(R.string.product_router_details_join_up_minute)
                )
            } else if (timeDot >= 0) {
                Pair(timeDot.toString(),
                    strRes(R.string.product_router_details_join_up_second)
                )
            } else {
                Pair("", "")
            }
        } catch (_: Exception) {
            Pair("", "")
        }
    }

    /**
     * The device type takes precedence: "1" maps to the phone icon, "2" to the pad icon, and any
     * other non-empty value except "0" to the PC icon. Only when the type is "0" or missing does
     * the access type decide: "1" maps to wired, and every other case, including a missing access
     * type, maps to wireless.
     */
    fun getDeviceTypeIcon(device: TopologyResponse.Device): Int {
        if ("0" != device.deviceType && !device.deviceType.isNullOrEmpty()) {
            if ("1" == device.deviceType) {
                return R.drawable.router_device_type_phone_icon
            } else if ("2" == device.deviceType) {
                return R.drawable.router_device_type_pad_icon
            }
            return R.drawable.router_device_type_pc_icon
        }

        if ("0" != device.accessType && !device.accessType.isNullOrEmpty()) {
            if ("1" == device.accessType) {
                return R.drawable.router_device_type_wired_icon
            }
            return R.drawable.router_device_type_wireless_icon
        }
        return R.drawable.router_device_type_wireless_icon
    }

    /**
     * Home-page variant of getProductAccessType that also checks ipConnectionType for bridge mode,
     * both for cellular links and for wired links in router mode, and shows bridging when it is
     * set. The when expressions cover the enums without an else branch, so a new enum constant
     * will not compile until it is handled here.
     */
    fun getProductHomePageAccessType(
        link: String?,
        wanLink: String?,
        addressType: String?,
        ipConnectionType: String?,
    ): String {
        return when (ProductNetworkHelper.getNetworkType(link)) {
            ProductNetworkType.Cellular -> {
                if (ProductNetworkHelper.isWanWorkBridgeMode(ipConnectionType)) {
                    strRes(R.string.product_router_details_access_method_bridging)
                } else {
                    strRes(R.string.product_router_config_router_method_cellular_network_button)
                }
            }
            ProductNetworkType.Wired -> {
                when (ProductNetworkHelper.getNetworkWorkMode(wanLink)) {
                    ProductNetworkWorkMode.ROUTER -> {
                        if (ProductNetworkHelper.isWanWorkBridgeMode(ipConnectionType)) {
                            strRes(R.string.product_router_details_access_method_bridging)
                        } else {
                            when (ProductNetworkHelper.getAddressType(addressType)) {
                                ProductAddressType.DHCP -> strRes(R.string.product_router_details_access_method_dhcp)
                                ProductAddressType.PPPOE -> strRes(R.string.product_router_details_access_method_pppoe)
                                ProductAddressType.STATIC -> strRes(R.string.product_router_details_access_method_static_ip)
                            }
                        }
                    }
                    ProductNetworkWorkMode.RELAY -> strRes(R.string.product_router_details_access_method_wifi_relay)
                    ProductNetworkWorkMode.BRIDGE -> strRes(R.string.product_router_details_access_method_bridging)
                }
            }
        }
    }

    /**
     * Same mapping without the bridge-mode check: cellular always shows the cellular label, and
     * wired falls through work mode and then address type.
     */
    fun getProductAccessType(
        link: String?,
        wanLink: String?,
        addressType: String?,
    ): String {
        return when (ProductNetworkHelper.getNetworkType(link)) {
            ProductNetworkType.Cellular -> {
                strRes(R.string.product_router_config_router_method_cellular_network_button)
            }
            ProductNetworkType.Wired -> {
                when (ProductNetworkHelper.getNetworkWorkMode(wanLink)) {
                    ProductNetworkWorkMode.ROUTER -> {
                        when (ProductNetworkHelper.getAddressType(addressType)) {
                            ProductAddressType.DHCP -> strRes(R.string.product_router_details_access_method_dhcp)
                            ProductAddressType.PPPOE -> strRes(R.string.product_router_details_access_method_pppoe)
                            ProductAddressType.STATIC -> strRes(R.string.product_router_details_access_method_static_ip)
                        }
                    }
                    ProductNetworkWorkMode.RELAY -> strRes(R.string.product_router_details_access_method_wifi_relay)
                    ProductNetworkWorkMode.BRIDGE -> strRes(R.string.product_router_details_access_method_bridging)
                }
            }
        }
    }

    /**
     * Codes: "1" wired, "2" 2.4G Wi-Fi, "3" guest Wi-Fi, "4" 5G Wi-Fi; "0", null and anything else
     * show unknown.
     */
    fun getDeviceAccessType(accessType: String?): String {
        return when (accessType) {
            "0" -> {
                strRes(R.string.product_router_details_access_method_unknown)
            }
            "1" -> {
                strRes(R.string.product_router_details_access_method_wired)
            }
            "2" -> {
                strRes(R.string.product_router_details_access_method_wifi_24g)
            }
            "3" -> {
                strRes(R.string.product_router_details_access_method_guest_wifi)
            }
            "4" -> {
                strRes(R.string.product_router_details_access_method_wifi_5g)
            }
            else -> {
                strRes(R.string.product_router_details_access_method_unknown)
            }
        }
    }

    /**
     * All three fields must be equal. Kotlin == treats two nulls as equal, so a server entry with
     * null fields matches a router with the same fields null.
     */
    fun routerVersionMatch(
        serverBean: DeviceUpdateInfo,
        hwVersion: String?, deviceModel: String?, areaCode: String?,
    ): Boolean {
        return serverBean.hwVersion == hwVersion &&
                serverBean.deviceModel == deviceModel &&
                serverBean.areaCode == areaCode
    }

    /**
     * Any difference counts as an update, with no ordering, so a server version older than the
     * local one also returns true. Null or empty on either side returns false.
     */
    fun routerMaybeUpdate(
        localFwVersion: String?,
        serverFwVersion: String?,
    ): Boolean {
        return if (!TextUtils.isEmpty(localFwVersion) &&
            !TextUtils.isEmpty(serverFwVersion)
        ) {
            localFwVersion != serverFwVersion
        } else {
            false
        }
    }

    /**
     * first 是否加载中
     * first true 加载中
     * first false 已经加载
     * second true 存在新版本
     * second false 无需更新
     * third 最新版本号
     */
    fun getRouterNewVersionStatus(): Triple<Boolean, Boolean, String> {
        // A null update list or main router means the data is still loading, reported as (true,
        // false, "").
        val latest = RouterRepository.get().updateInfoLiveData.value
        val mainRouter = RouterRepository.get().mainRouter
        if (latest == null || mainRouter == null) {
            return Triple(true, false, "")
        }
        var maxVersion = ""
        // The first server entry matching hardware version, device type and area code wins; later
        // matches are ignored. With no match, serverMsg is null and the result is (false, false,
        // "").
        val serverMsg = latest.firstOrNull {
            routerVersionMatch(
                it,
                mainRouter.hwVersion,
                mainRouter.deviceType,
                mainRouter.areaCode,
            )
        }
        if (routerMaybeUpdate(mainRouter.fwVersion, serverMsg?.version)) {
            // serverMsg is non-null here, because routerMaybeUpdate only returns true for a
            // non-empty server version.
            maxVersion = serverMsg?.version ?: ""
            return Triple(false, true, maxVersion)
        }
        return Triple(false, false, maxVersion)
    }

    /***
     * 检查本地缓存的路由器版本信息能否更新
     */
    fun checkRouterMaybeUpdate(): Boolean {
        // Reduces the triple to one flag: while loading it reports no update, otherwise it reports
        // whether a newer version exists.
        val info = getRouterNewVersionStatus()
        return if (info.first) {
            false //正在加载中,相信不需要更新
        } else {
            info.second
        }
    }

    /**
     * Null gives "", and empty gives the "none" text. Otherwise days are found by substring search
     * for three-letter English abbreviations, so output order is always Monday to Sunday, whatever
     * the input order, and a repeated day is counted once. For example "Sat,Sun" gives the weekend
     * text, and "Wed,Mon" gives Monday、Wednesday.
     */
    fun getParentalControlsEffectiveDayDesc(effectiveDay: String?): String {
        if (effectiveDay == null) return ""
        if (TextUtils.isEmpty(effectiveDay)) {
            return strRes(R.string.product_router_wifi_timed_off_ruler_none)
        }
        val builder = StringBuilder()
        var mondayCount = 0
        var tuesCount = 0
        var wedCount = 0
        var thuCount = 0
        var friCount = 0
        var satCount = 0
        var sunCount = 0

        if (effectiveDay.contains("Mon")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_monday))
            builder.append("、")
            mondayCount = 1
        }
        if (effectiveDay.contains("Tue")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_tuesday))
            builder.append("、")
            tuesCount = 1
        }
        if (effectiveDay.contains("Wed")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_wednesday))
            builder.append("、")
            wedCount = 1
        }
        if (effectiveDay.contains("Thu")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_thursday))
            builder.append("、")
            thuCount = 1
        }
        if (effectiveDay.contains("Fri")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_friday))
            builder.append("、")
            friCount = 1
        }
        if (effectiveDay.contains("Sat")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_saturday))
            builder.append("、")
            satCount = 1
        }
        if (effectiveDay.contains("Sun")) {
            builder.append(strRes(R.string.product_router_wifi_timed_off_ruler_sunday))
            builder.append("、")
            sunCount = 1
        }
        // Removes the trailing "、" separator, which is a single character; input with no matching
        // day leaves the builder empty, so the method returns "".
        if (!TextUtils.isEmpty(builder)) {
            builder.deleteCharAt(builder.length - 1)
        }
        // All seven days found yields the everyday text before the workday and weekend checks are
        // tried.
        if ((mondayCount + tuesCount + wedCount + thuCount + friCount) + (satCount + sunCount) == 7) {
            return strRes(R.string.product_router_wifi_timed_off_ruler_everyday)
        }
        // Exactly Monday to Friday with no weekend day yields the workday text; any other mix
        // falls through.
        if ((mondayCount + tuesCount + wedCount + thuCount + friCount) == 5 &&
            (satCount + sunCount) == 0
        ) {
            return strRes(R.string.product_router_wifi_timed_off_ruler_workday)
        }
        if ((mondayCount + tuesCount + wedCount + thuCount + friCount) == 0 &&
            (satCount + sunCount) == 2
        ) {
            return strRes(R.string.product_router_wifi_timed_off_ruler_weekend)
        }
        // Any other set of days is returned as the joined list of localized day names.
        return builder.toString()
    }
}
