/*
 * Swallows any Throwable from the WAN info work, doing nothing.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

internal object WanInfoWorkErrorIgnore : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {}
}
