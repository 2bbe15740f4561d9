/*
 * Callback that asks the view model only to clear stored router data, without unbinding.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class RouterUnbindingClearDataAction(
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.mViewModel.clearRouterData()
    }
}
