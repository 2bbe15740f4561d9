/*
 * Delays each error notification by 25 seconds, so a `retryWhen` chain resubscribes to the WAN
 * info request 25 seconds after each failure.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

internal object WanInfoWorkRetryDelay : (Observable<Throwable>) -> ObservableSource<*> {

    override fun invoke(p1: Observable<Throwable>): ObservableSource<*> {
        return p1.delay(25, TimeUnit.SECONDS) //出错后25秒再重试
    }
}
