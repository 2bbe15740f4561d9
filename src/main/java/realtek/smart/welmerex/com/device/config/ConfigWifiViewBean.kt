/*
 * Mutable Wi-Fi form state: a dual-band flag plus SSID and password per band, defaulting to empty.
 */
package realtek.smart.welmerex.com.device.config

data class ConfigWifiViewBean(
        var doubleBand: Boolean = false,
        var ssid2g: String = "",
        var password2g: String = "",
        var ssid5g: String = "",
        var password5g: String = "")
