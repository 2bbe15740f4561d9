/*
 * Delays each error item from the incoming stream by 35 seconds. Its signature fits an RxJava
 * retryWhen handler.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

object UpdateInfoRetryDelay: Function1<Observable<Throwable>, ObservableSource<out Any>> {
    override fun invoke(observable: Observable<Throwable>): ObservableSource<out Any> {
        return observable.delay(35, TimeUnit.SECONDS)
    }
}
