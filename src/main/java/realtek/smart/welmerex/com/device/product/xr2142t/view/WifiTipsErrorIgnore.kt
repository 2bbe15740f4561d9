/*
 * Error callback that swallows any Throwable it is given and takes no action.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

object WifiTipsErrorIgnore : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
