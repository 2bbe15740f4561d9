/*
 * Dismiss callback that clears the activity's stored new-version dialog reference.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class NewVersionDismissAction(
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.mRouterNewestTipsDialog = null
    }
}
