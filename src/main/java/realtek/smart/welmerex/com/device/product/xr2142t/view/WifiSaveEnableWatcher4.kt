/*
 * On each text change it only asks the strategy to recheck whether saving is enabled.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class WifiSaveEnableWatcher4(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy
) : (CharSequence) -> Unit {
    override fun invoke(it: CharSequence) { strategy.checkSaveViewEnable() }
}
