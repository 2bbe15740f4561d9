/*
 * Empty error consumer for the frequency band item's click subscription in LockFrequencyActivity.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

object LockFrequencyActivityClickError4 : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {}
}
