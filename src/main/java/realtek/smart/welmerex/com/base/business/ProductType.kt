/*
 * Maps each known device model name string to a constant; UNKNOWN is what getProductType returns
 * for names that match none.
 */
package realtek.smart.welmerex.com.base.business

enum class ProductType(var deviceModelName: String) {

    UNKNOWN("UNKNOWN"),

    ROUTER_LG6121F("LG6121F"),

    ROUTER_SR3101FA("SR3101FA"),

    ROUTER_SR3101FA_PLUS("SR3101FA-PLUS"),

    ROUTER_SR5301ZA("SR5301ZA"),

    ROUTER_XR2142T("XR2142T"),

}
