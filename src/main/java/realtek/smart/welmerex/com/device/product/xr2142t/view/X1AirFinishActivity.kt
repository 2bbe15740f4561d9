/*
 * A callback that closes the given WifiSettingsActivity by calling finish.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class X1AirFinishActivity(val activity: WifiSettingsActivity): () -> Unit {
    override fun invoke() {
        activity.finish();
    }

}
