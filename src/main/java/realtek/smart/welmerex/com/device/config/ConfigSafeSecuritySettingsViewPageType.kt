/*
 * Lists the two security settings pages: Wi-Fi settings and configuration finished.
 */
package realtek.smart.welmerex.com.device.config

enum class ConfigSafeSecuritySettingsViewPageType {
    WIFI_SETTINGS,
    CONFIGURE_FINISH
}
