/*
 * Error callback that swallows any throwable passed to it, doing nothing.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal object InitActivityEventErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Do nothing
    }
}
