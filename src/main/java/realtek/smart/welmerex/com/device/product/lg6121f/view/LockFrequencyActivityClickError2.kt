/*
 * Empty error consumer for the community item's click subscription in LockFrequencyActivity.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

object LockFrequencyActivityClickError2 : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {}
}
