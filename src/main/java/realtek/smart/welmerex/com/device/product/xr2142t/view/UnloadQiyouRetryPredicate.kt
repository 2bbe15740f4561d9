/*
 * Increments the same activity counter as the install predicate; with times 3, the third error
 * stops retrying.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class UnloadQiyouRetryPredicate(
    private val activity: X3GameAcceleratorActivity
) : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return activity.count.incrementAndGet() < activity.times
    }
}
