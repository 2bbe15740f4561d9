/*
 * Address modes, each carrying its exact string; for PPPOE that string is "PPPoE", which differs
 * from the constant's name.
 */
package realtek.smart.welmerex.com.device.bussiness

enum class ProductAddressType(val type: String) {
    DHCP("DHCP"),
    PPPOE("PPPoE"),
    STATIC("Static");
}
