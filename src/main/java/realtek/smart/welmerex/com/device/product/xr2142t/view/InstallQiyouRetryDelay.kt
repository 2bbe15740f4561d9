/*
 * Produces the pause before each install retry: one timer that emits after activity.delay seconds,
 * whatever the error was.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

internal class InstallQiyouRetryDelay(
    private val activity: X3GameAcceleratorActivity
) : (Throwable) -> ObservableSource<out Long> {
    override fun invoke(it: Throwable): ObservableSource<out Long> {
        // delay is read on every retry, so a change between attempts applies to the next wait.
        return Observable.timer(activity.delay, TimeUnit.SECONDS)
    }
}
