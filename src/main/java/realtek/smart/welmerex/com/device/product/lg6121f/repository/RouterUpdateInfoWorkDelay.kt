/*
 * Delays each error notification by 35 seconds, so in a `retryWhen` chain the source is
 * resubscribed 35 seconds after every failure.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

internal object RouterUpdateInfoWorkDelay: (Observable<Throwable>) -> ObservableSource<*> {

    override fun invoke(p1: Observable<Throwable>): ObservableSource<*> {
        return p1.delay(35, TimeUnit.SECONDS)
    }
}
