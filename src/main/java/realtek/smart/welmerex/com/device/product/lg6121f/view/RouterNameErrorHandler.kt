/*
 * Error callback that ignores any throwable it is given, reporting nothing.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal object RouterNameErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Do nothing
    }
}
