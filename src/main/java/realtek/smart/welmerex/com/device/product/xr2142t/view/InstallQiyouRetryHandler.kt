/*
 * Builds the retry control stream for installing: each error first passes the retry predicate,
 * which ends the stream once attempts run out, otherwise a delayed emission triggers another try.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

internal class InstallQiyouRetryHandler(
    private val activity: X3GameAcceleratorActivity
) : (Observable<Throwable>) -> ObservableSource<*> {
    override fun invoke(it: Observable<Throwable>): ObservableSource<*> {
        return it.takeWhile(InstallQiyouRetryPredicate(activity)).flatMap(InstallQiyouRetryDelay(activity)::invoke)
    }
}
