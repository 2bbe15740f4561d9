/*
 * Reports failure by calling `block` with false for any Throwable, whatever its type.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

internal class DeleteDeviceRecorderErrorHandler(private val block: (Boolean) -> Unit) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        block(false)
    }
}
