/*
 * Wraps a no-argument callback as a Function0, calling success each time it is invoked.
 */
package realtek.smart.welmerex.com.device.config

internal class ConfigManagerViewModelCheckRouterWifiRelayStatusSuccess(private val success: () -> Unit) :
    Function0<Unit> {
    override fun invoke() {
        success()
    }

}
