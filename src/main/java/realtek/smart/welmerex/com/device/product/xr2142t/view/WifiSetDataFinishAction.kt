/*
 * Closes the settings screen when the confirm button on the save-success alert is clicked.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class WifiSetDataFinishAction(private val activity: WifiSettingsActivity) : () -> Unit {
    override fun invoke() { activity.finish() }
}
