/*
 * A second text-change listener that discards the text and only triggers X1Strategy's save-enable
 * check.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class X1TextChangedCheckSave2(val strategy: WifiSettingsActivity.X1Strategy) : (CharSequence) -> Unit {
    override fun invoke(it: CharSequence) {
        strategy.checkSaveViewEnable();
    }
}
