/*
 * Delays each completion by 15 seconds for a `repeatWhen` chain; the log line runs once per
 * subscription, not on each repeat.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.core.util.DLog

internal object SmsMessageWorkRepeatDelay: (Observable<Any>) -> ObservableSource<*> {

    override fun invoke(observable: Observable<Any>): ObservableSource<*> {
        DLog.debug("City_SMS_ERROR_REPEAT", "repeatWhen")
        return observable.delay(15, TimeUnit.SECONDS)
    }
}
