/*
 * Ties each uplink kind to the string code its field carries, for lookup by ProductNetworkHelper.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * The uplink of a 5G CPE as its LinkMode field carries it: "1" cellular, "2" wired (see
 * UpLinkNetworkMode).
 */
enum class ProductNetworkType(val type: String) {
    Cellular("1"),
    Wired("2");
}
