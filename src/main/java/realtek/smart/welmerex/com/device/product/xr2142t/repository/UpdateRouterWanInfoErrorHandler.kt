/*
 * Error callback for WAN info updates; it discards any throwable, null included.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

private object UpdateRouterWanInfoErrorHandler : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Errors are ignored.
    }
}
