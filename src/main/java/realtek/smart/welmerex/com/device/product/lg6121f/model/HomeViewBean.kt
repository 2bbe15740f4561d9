/*
 * Holds one device's home-screen fields; both speeds are kept as strings.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class HomeViewBean(
    val mac: String,
    val name: String,
    val isOnline: Boolean,
    val deviceType: String,
    val uploadSpeed: String,
    val downloadSpeed: String
)
