/*
 * Lazily builds the device Retrofit service and probes the server by posting a test unbinding
 * request. The reply goes through ResponseTransformer, failures other than MifonResponseException
 * are retried after a pause, and a final MifonResponseException is turned back into its response.
 * Subscribers therefore get a value instead of an error, and all of this runs on the IO scheduler.
 */
package realtek.smart.welmerex.com.device.repository.net

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import realtek.smart.welmerex.com.base.business.BaseApi
import realtek.smart.welmerex.com.base.business.BaseMifonResponse
import realtek.smart.welmerex.com.base.business.MifonResponseException
import realtek.smart.welmerex.com.base.business.ResponseTransformer
import realtek.smart.welmerex.com.core.util.DLog

object DeviceApi : BaseApi() {

    private var deviceService: IDeviceService? = null

    /**
     * Created from the shared retrofit on the first call and reused after that.
     */
    fun deviceService(): IDeviceService {
        if (deviceService == null) {
            deviceService = retrofit.create(IDeviceService::class.java)
        }
        return deviceService!!
    }


    /**
     * Retries failures that are not business errors, sending at most [times] requests in total.
     */
    fun testServer(
        delay: Long = 10,
        times: Int = 2
    ): Observable<BaseMifonResponse> {
        return deviceService()
            .testServer(UnbindingDeviceRequest("test", "test"))
            .delay(delay, TimeUnit.SECONDS)
            .compose(ResponseTransformer.processException())
            .retryWhen { o ->
                val count = AtomicInteger()
                // count is shared across all retries. With times = 2, the first failure reads 0
                // and passes, and the second reads 1 and passes, which leaves count at 2.
                o.takeWhile { count.getAndIncrement() < times }
                    .flatMap {

                        DLog.d("testServer() error, retryCount is ${count.get()} and  msg ${it.message}")


                        if (it is MifonResponseException)
                            Observable.error(it)
                        else {
                            // With times = 2, the second failure sees count 2 and is rethrown, so
                            // at most two requests are sent.
                            if (count.get() >= times) Observable.error(it)
                            else Observable.timer(delay, TimeUnit.SECONDS)
                        }
                    }
            }
            .onErrorResumeNext { t: Throwable? ->
                //最终保底，防止整个流程都被中断
                if (t is MifonResponseException) Observable.just(t.response) else Observable.error(t)
            }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }


}
