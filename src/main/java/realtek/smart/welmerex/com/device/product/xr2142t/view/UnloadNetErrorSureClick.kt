/*
 * As a no-argument function it can be passed as the dialog's confirm callback; invoking it starts
 * the screen from the held activity.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent

/**
 * Opens the internet access type screen when the unload network error dialog is confirmed.
 */
internal class UnloadNetErrorSureClick(
    private val activity: X3GameAcceleratorActivity
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(Intent(activity, InternetAccessTypeActivity::class.java))
    }
}
