/*
 * Reports any error as failure by calling the given block with false.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

class DeleteDeviceRecorderErrorHandler(private val block: (Boolean) -> Unit): Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        block(false)
    }
}
