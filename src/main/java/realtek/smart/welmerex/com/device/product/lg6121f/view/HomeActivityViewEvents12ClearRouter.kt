/*
 * Zero-argument callback that asks the outer activity's view model to run clearRouterData.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class HomeActivityViewEvents12ClearRouter(private val outer: HomeActivity) : () -> Unit {
    override fun invoke() {
        outer.mViewModel.clearRouterData()
    }
}
