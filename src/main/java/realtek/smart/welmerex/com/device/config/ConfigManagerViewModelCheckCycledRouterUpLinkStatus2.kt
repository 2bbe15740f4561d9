package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit

/**
 * Used as a repeatWhen handler: each completion is re-emitted after 3 seconds, so polling
 * continues until the chain is disposed.
 */
internal object ConfigManagerViewModelCheckCycledRouterUpLinkStatus2 : Function1<Observable<Any>, ObservableSource<*>> {

    /**
     * Applies this function to the given argument.
     *
     * @param it the function argument
     * @return the function result
     */
    override fun invoke(it: Observable<Any>): ObservableSource<*> {
        return it.delay(3, TimeUnit.SECONDS)
    }

}
