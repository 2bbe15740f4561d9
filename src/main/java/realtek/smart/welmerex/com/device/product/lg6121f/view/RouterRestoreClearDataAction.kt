/*
 * Callback that clears stored router data through the view model, then unbinds the product.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class RouterRestoreClearDataAction(
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.mViewModel.clearRouterData()
        this.activity.mViewModel.unbindingProduct()
    }
}
