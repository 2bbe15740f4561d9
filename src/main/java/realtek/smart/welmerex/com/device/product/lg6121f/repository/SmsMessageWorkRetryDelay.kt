/*
 * Delays each error by 15 seconds for a `retryWhen` chain; the log line runs once per
 * subscription, not on each retry.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.util.DLog

internal object SmsMessageWorkRetryDelay : (Observable<Throwable>) -> ObservableSource<*> {

    override fun invoke(p1: Observable<Throwable>): ObservableSource<*> {
        DLog.debug("City_SMS_ERROR_RETRY", "retryWhen")
        return p1.delay(15, TimeUnit.SECONDS)
    }
}
