/*
 * Error callback that discards any Throwable it receives, leaving the screen unchanged.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

object WifiSwitchErrorIgnore : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
