/*
 * Delays each item of the incoming stream by 30 seconds. Its signature fits an RxJava repeatWhen
 * handler.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

object TopologyDelay: Function1<Observable<Any>, ObservableSource<*>> {
    override fun invoke(observable: Observable<Any>): ObservableSource<*> {
        return observable.delay(30L, TimeUnit.SECONDS)
    }
}
