/*
 * Discards every Throwable it receives, with no logging or side effect.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

internal object RouterUpdateInfoWorkErrorIgnore : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
    }
}
