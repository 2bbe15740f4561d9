/*
 * Error callback that discards the throwable without acting on it.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

object UpdateInfoErrorIgnore: Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {

    }
}
