/*
 * Zero-argument callback that calls getTopology(false) on the HomeActivity it holds.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class HomeActivityViewEvents11Topology(private val outer: HomeActivity): () -> Unit{
    override fun invoke() {
        outer.getTopology(false)
    }
}
