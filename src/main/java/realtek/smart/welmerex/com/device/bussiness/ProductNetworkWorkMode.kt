/*
 * Ties each work mode to its string code, which ProductNetworkHelper looks up.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * The router's work mode as its WanLinkMode / WanConMode field carries it.
 */
enum class ProductNetworkWorkMode(val mode: String) {
    ROUTER("0"),
    BRIDGE("1"),
    RELAY("2");
}
