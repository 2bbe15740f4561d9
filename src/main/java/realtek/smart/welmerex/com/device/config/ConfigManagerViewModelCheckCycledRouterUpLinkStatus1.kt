package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

/**
 * Used as a retryWhen handler: each upstream error is re-emitted after 3 seconds, so the source is
 * resubscribed every 3 seconds with no retry limit.
 */
internal object ConfigManagerViewModelCheckCycledRouterUpLinkStatus1 : Function1<Observable<Throwable>, ObservableSource<*>> {

    /**
     * Applies this function to the given argument.
     *
     * @param it the function argument
     * @return the function result
     */
    override fun invoke(it: Observable<Throwable>): ObservableSource<*> {
        return it.delay(3, TimeUnit.SECONDS)
    }

}
