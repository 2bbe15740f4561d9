/*
 * Delays each error item from the incoming stream by 40 seconds. Its signature fits an RxJava
 * retryWhen handler.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

object ExaminationRetryDelay: Function1<Observable<Throwable>, ObservableSource<*>> {
    override fun invoke(observable: Observable<Throwable>): ObservableSource<*> {
        return observable.delay(40, TimeUnit.SECONDS)
    }
}
