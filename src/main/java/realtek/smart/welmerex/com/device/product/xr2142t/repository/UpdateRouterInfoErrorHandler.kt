/*
 * Reports any error as failure by calling the result lambda with false.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

class UpdateRouterInfoErrorHandler(private val result: (Boolean) -> Unit): Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        result(false)
    }
}
