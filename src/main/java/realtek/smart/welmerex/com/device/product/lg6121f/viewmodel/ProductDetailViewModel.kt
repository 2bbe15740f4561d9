/*
 * Turns the LG6121F router's topology record and raw string fields into values the product detail
 * page can show. Topology and WAN data are read from the RouterRepository singleton, and the view
 * uses them to pick a page layout. The other methods format single fields for display: speeds,
 * cellular signal icon and mode labels, uptimes, access type, MAC address, and IP fields with
 * empty-string fallbacks. The methods keep no state of their own, so the page can call them in any
 * order.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.rxjava3.processors.BehaviorProcessor

import kotlin.Pair

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.AbstractProductViewModel
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkHelper
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkType
import realtek.smart.welmerex.com.device.bussiness.ProductNetworkWorkMode
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.device.product.lg6121f.model.ProductDetailPageViewState
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository
import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fTopology
import realtek.smart.welmerex.com.device.util.MacAddressUtils

class ProductDetailViewModel : AbstractProductViewModel() {

    /**
     * The getter runs on every read, so each access goes back to RouterRepository.get() and
     * returns whatever queryTopology() gives at that moment. This property keeps no reference of
     * its own.
     */
    val topology: BehaviorProcessor<Lg6121fTopology>
        get() = RouterRepository.get().queryTopology()

    /**
     * Read through the repository on each access, like topology, instead of being stored in this
     * view model.
     */
    val wan: MutableLiveData<WanResponse>
        get() = RouterRepository.get().wanInfoLiveData

    /**
     * Chooses the layout in a fixed order: online state first, then connection type, then, for
     * wired links only, the WAN link mode. A cellular device never reads wanLinkMode.
     */
    fun getProductDetailPageViewState(po: Lg6121fTopology): ProductDetailPageViewState {

        // The offline check comes before everything else, so an offline device always shows
        // Offline, whatever its connection type or link mode.
        if (!DeviceHelper.isOnline(po.main.netState)) {
            return ProductDetailPageViewState.Offline
        }

        return when (ProductNetworkHelper.getNetworkType(po.main.networkConnectType)) {
            ProductNetworkType.Cellular -> ProductDetailPageViewState.Cellular
            ProductNetworkType.Wired -> {

                // This inner return leaves the function directly. The when over
                // ProductNetworkWorkMode names three cases and has no else branch, so every work
                // mode value maps to a layout.
                return when (ProductNetworkHelper.getNetworkWorkMode(po.main.wanLinkMode)) {
                    ProductNetworkWorkMode.ROUTER -> ProductDetailPageViewState.Wired
                    ProductNetworkWorkMode.BRIDGE -> ProductDetailPageViewState.Bridge
                    ProductNetworkWorkMode.RELAY -> ProductDetailPageViewState.WifiRelay
                }
            }
        }
    }

    /**
     * A speed is parsed as a Double and turned back into a string before formatting. For example,
     * "12" becomes "12.0", and null or "abc" becomes "0.0". When offline, the string "0" is passed
     * unparsed.
     */
    fun getUploadSpeed(netState: String?, speed: String?): Pair<String, String> {
        if (!DeviceHelper.isOnline(netState)) {
            return DeviceHelper.getRouterSpeed("0")
        }
        return DeviceHelper.getRouterSpeed(
            try {
                (speed ?: "0").toDouble()
            } catch (e: Exception) {
                // If parsing fails for any reason, the speed becomes zero instead of throwing into
                // the UI.
                0.0
            }.toString()
        )
    }

    /**
     * Works the same way as getUploadSpeed, step for step. Any change to the parsing or the
     * offline fallback should be made in both methods.
     */
    fun getDownloadSpeed(netState: String?, speed: String?): Pair<String, String> {
        if (!DeviceHelper.isOnline(netState)) {
            return DeviceHelper.getRouterSpeed("0")
        }
        return DeviceHelper.getRouterSpeed(
            try {
                (speed ?: "0").toDouble()
            } catch (e: Exception) {
                0.0
            }.toString()
        )
    }

    /**
     * Maps signal "0"–"4" to icon levels. With networkMode "3", signals 1–4 are shifted up by one,
     * so "2" gives level_3 instead of level_2. Signal "0" is not shifted, and a null or unknown
     * signal shows level_3.
     */
    fun getCellularSignalLevel(networkMode: String?, signalLevel: String?): Int {

        // On 5G (network mode "3") the icon is shown one level higher
        return when (signalLevel) {
            "0" -> R.drawable.lg6121f_product_detail_access_type_cellular_level_0
            "1" -> if (networkMode == "3") {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_2
            } else {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_1
            }

            "2" -> if (networkMode == "3") {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_3
            } else {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_2
            }

            "3" -> if (networkMode == "3") {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_4
            } else {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_3
            }

            "4" -> if (networkMode == "3") {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_5
            } else {
                R.drawable.lg6121f_product_detail_access_type_cellular_level_4
            }

            else -> R.drawable.lg6121f_product_detail_access_type_cellular_level_3
        }
    }

    /**
     * Codes "1"–"3" become 3G, 4G and 5G. Any other non-null code is returned as is, and null
     * becomes an empty string.
     */
    fun getCellularNetworkMode(networkMode: String?): String {
        return when (networkMode) {
            "1" -> "3G"
            "2" -> "4G"
            "3" -> "5G"
            else -> networkMode ?: ""
        }
    }

    fun getWanUpTime(wanUpTime: String?): String {
        return DeviceHelper.getRouterJoinUpTime(wanUpTime)
    }

    fun getRunUpTime(runUpTime: String?): String {
        return DeviceHelper.getRouterRunUpTime(runUpTime)
    }

    fun getAccessType(
        link: String?,
        wanLink: String?,
        addressType: String?
    ): String {
        return DeviceHelper.getProductAccessType(link, wanLink, addressType)
    }

    fun getMac(mac: String?): String {
        return MacAddressUtils.formatMac(mac)
    }

    fun isProductOnline(netState: String?): Boolean {
        return DeviceHelper.isOnline(netState)
    }

    fun getProductType(type: String?): String {
        return type ?: ""
    }

    /**
     * The same code strings mean something different here than in getCellularNetworkMode. Here
     * "0"–"3" are preference labels, and anything else, null included, gives "Unknown".
     */
    fun getCellularType(networkMode: String?): String {
        return when (networkMode) {
            "0" -> "4G Only"
            "1" -> "4G Pref"
            "2" -> "5G Only"
            "3" -> "5G Pref"
            else -> "Unknown"
        }
    }

    /**
     * This method and the three below it all return an empty string for null, so the views never
     * display "null".
     */
    fun getWanIp(ip: String?): String {
        return ip ?: ""
    }

    fun getSubnetMask(ip: String?): String {
        return ip ?: ""
    }

    fun getDefaultGateway(ip: String?): String {
        return ip ?: ""
    }

    fun getLanIp(ip: String?): String {
        return ip ?: ""
    }
}
