/*
 * Dismiss callback that clears the activity's illegal-state dialog reference, then calls its
 * finishDelayed.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class RouterUnbindingDismissAction(
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.mIllegalStateTipsDialog = null
        this.activity.finishDelayed()
    }
}
