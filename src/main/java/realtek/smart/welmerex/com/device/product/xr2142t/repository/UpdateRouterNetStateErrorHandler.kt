/*
 * Error callback for router net-state updates; it discards any throwable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

private object UpdateRouterNetStateErrorHandler  : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Errors are ignored.
    }
}
