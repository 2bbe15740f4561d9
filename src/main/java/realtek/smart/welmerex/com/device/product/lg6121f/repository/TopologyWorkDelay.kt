/*
 * Delays each completion by 20 seconds, so in a `repeatWhen` chain the topology request runs again
 * 20 seconds after each finish.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

internal object TopologyWorkDelay : (Observable<Any>) -> ObservableSource<*> {

    override fun invoke(p1: Observable<Any>): ObservableSource<*> {
        return p1.delay(20, TimeUnit.SECONDS) //每20秒重复一次
    }
}
