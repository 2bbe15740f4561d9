/*
 * Counts each install error on the activity's shared counter; with times 3, errors one and two
 * retry, the third stops.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class InstallQiyouRetryPredicate(
    private val activity: X3GameAcceleratorActivity
) : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return activity.count.incrementAndGet() < activity.times
    }
}
