/*
 * The states carried by both device rows and section headers.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.model

enum class DeviceState {
    ONLINE,
    BLACKLIST,
    OFFLINE
}
