/*
 * Delays each completion notification by 25 seconds, so a `repeatWhen` chain resubscribes to the
 * WAN info request 25 seconds after each finish.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

internal object WanInfoWorkRepeatDelay : (Observable<Any>) -> ObservableSource<*> {

    override fun invoke(p1: Observable<Any>): ObservableSource<*> {
        return p1.delay(25, TimeUnit.SECONDS) //每25秒重复一次
    }
}
