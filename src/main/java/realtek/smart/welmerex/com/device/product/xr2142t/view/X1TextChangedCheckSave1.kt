/*
 * A text-change listener that ignores the new text and makes X1Strategy recheck whether saving is
 * enabled.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class X1TextChangedCheckSave1(val strategy: WifiSettingsActivity.X1Strategy) : (CharSequence) -> Unit {
    override fun invoke(it: CharSequence) {
        strategy.checkSaveViewEnable();
    }
}
