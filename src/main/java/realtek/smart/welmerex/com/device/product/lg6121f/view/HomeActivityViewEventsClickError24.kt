/*
 * Singleton Throwable consumer whose body is empty, so errors are ignored.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

object HomeActivityViewEventsClickError24 : (Throwable) -> Unit{
    override fun invoke(p1: Throwable) {}
}
