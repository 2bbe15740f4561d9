/*
 * Zero-argument callback that calls unbindingProduct with the activity's CompositeDisposable and a
 * new HomeActivityViewEvents12ClearRouter as its function argument.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class HomeActivityViewEvents12Unbind(private val outer: HomeActivity) : () -> Unit {
    override fun invoke() {
        outer.mViewModel.unbindingProduct(outer.mCompositeDisposable, HomeActivityViewEvents12ClearRouter(outer))
    }
}
