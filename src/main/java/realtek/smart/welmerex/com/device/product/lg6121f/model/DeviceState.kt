/*
 * Three states a device node or device section can carry.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class DeviceState {
    ONLINE, BLACKLIST, OFFLINE
}
