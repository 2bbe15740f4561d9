/*
 * Maps raw string fields from router replies to enum values by matching each enum's code, and
 * tells bridged WAN connections apart by their type name. A null connection type counts as not
 * bridged.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * Reads the router's network fields into the enums; a missing or unknown value gives the usual
 * case (router mode, wired uplink, DHCP).
 */
object ProductNetworkHelper {

    /**
     * Matching is exact, so "01" or " 0" finds no mode and falls back to ROUTER.
     */
    fun getNetworkWorkMode(wanLinkMode: String?): ProductNetworkWorkMode =
        ProductNetworkWorkMode.values().firstOrNull { it.mode == wanLinkMode } ?: ProductNetworkWorkMode.ROUTER

    fun getNetworkType(linkMode: String?): ProductNetworkType =
        ProductNetworkType.values().firstOrNull { it.type == linkMode } ?: ProductNetworkType.Wired

    /**
     * equals with ignoreCase set to true makes this the only case-insensitive match here.
     */
    fun getAddressType(addressType: String?): ProductAddressType =
        ProductAddressType.values().firstOrNull { it.type.equals(addressType, true) } ?: ProductAddressType.DHCP

    /**
     * The WAN connection type is bridged (e.g. "IP_Bridged", "PPPoE_Bridged") rather than routed.
     */
    fun isWanWorkBridgeMode(ipConnectionType: String?): Boolean =
        ipConnectionType?.contains("Bridged", true) == true
}
