/*
 * Success callback for child-router deletion that ignores the result.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

object DeleteChildRouterResultHandler: Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {

    }
}
