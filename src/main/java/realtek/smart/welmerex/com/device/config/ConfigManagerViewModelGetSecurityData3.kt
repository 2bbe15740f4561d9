/*
 * Relays any error unchanged to the given failure function.
 */
package realtek.smart.welmerex.com.device.config

internal class ConfigManagerViewModelGetSecurityData3(private val failure: (Throwable) -> Unit ) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        failure(e)
    }
}
