/*
 * When loading reports failure, passes WifiGetDataFinishAction to the delay helper with 1200L, so
 * the screen closes after a pause; success does nothing here.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.base.utils.delay

internal class WifiGetDataRetryHandler(private val activity: WifiSettingsActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) delay(1200L, WifiGetDataFinishAction(activity))
    }
}
