/*
 * Wraps a failure lambda as a (Throwable) -> Unit and passes each error straight to it.
 */
package realtek.smart.welmerex.com.device.config

class SecurityErrorHandler(private val failure: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        failure(p1)
    }
}
