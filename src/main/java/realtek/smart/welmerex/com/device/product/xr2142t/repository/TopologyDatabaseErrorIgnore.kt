/*
 * Error callback that discards any throwable it receives.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

object TopologyDatabaseErrorIgnore: Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {

    }
}
