/*
 * Lists the network setup types a configuration flow can pick, with UNDEFINED as the fallback.
 */
package realtek.smart.welmerex.com.device.config

enum class ConfigNetworkType {
    WIRED, DHCP, CELLULAR, UNDEFINED
}
