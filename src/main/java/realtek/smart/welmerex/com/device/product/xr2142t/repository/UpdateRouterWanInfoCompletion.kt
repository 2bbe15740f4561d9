/*
 * Completion callback for WAN info updates; invoking it does nothing.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

private object UpdateRouterWanInfoCompletion : () -> Unit {
    override fun invoke() {

    }
}
