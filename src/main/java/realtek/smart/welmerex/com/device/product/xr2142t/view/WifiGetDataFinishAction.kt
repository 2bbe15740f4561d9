/*
 * Closes the settings screen; WifiGetDataRetryHandler runs it after a failed load.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class WifiGetDataFinishAction(private val activity: WifiSettingsActivity) : () -> Unit {
    override fun invoke() { activity.finish() }
}
