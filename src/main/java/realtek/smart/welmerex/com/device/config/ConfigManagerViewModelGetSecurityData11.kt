/*
 * Deferred action built around a Wi-Fi reply that has already arrived; when invoked, it unwraps
 * the reply data and passes it to the wifi function.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WifiResponse

internal class ConfigManagerViewModelGetSecurityData11(private val wifi: (WifiResponse) -> Unit, private val response:QuickInstallResponse<WifiResponse>) : () -> Unit {
    override fun invoke() {
        val wifiResponse = response.data!!
        wifi(wifiResponse)
    }
}
