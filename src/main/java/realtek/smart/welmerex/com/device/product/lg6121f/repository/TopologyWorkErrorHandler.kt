/*
 * Maps each error to a timer that emits once after 20 seconds, which a retry chain can use to try
 * again. Before that, `ApiException` codes are turned into repository signals: an invalid token
 * stops the work and triggers a login jump; 20011 and 20029 post offline; 20026 posts restore;
 * 20007 posts unbinding. Other Throwables only get the timer.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper

internal class TopologyWorkErrorHandler(private val repository: RouterRepository) :
    (Throwable) -> ObservableSource<Long> {

    override fun invoke(p1: Throwable): ObservableSource<Long> {
        if (p1 is ApiException) {
            // When `exceptionBean` is null, every code comparison is false and no signal is
            // posted.
            if (p1.exceptionBean?.code == ApiErrorCode.INVALIDATE_TOKEN.code) {
                // Work is stopped here, yet the timer below is still returned for this error.
                repository.stopWork()
                JumpToLoginHelper.tokenInvalidate(p1.exceptionBean?.message)
            }
            if (p1.exceptionBean?.code == 20011) {
                // `postValue` is used because this handler may run off the main thread; LiveData
                // delivers the value on the main thread.
                repository.onlineLiveData.postValue(false)
            } else if (p1.exceptionBean?.code == 20029) {
                repository.onlineLiveData.postValue(false)
            }

            if (p1.exceptionBean?.code == 20026) {
                //路由器被恢复了出厂设置
                repository.restoreLiveData.postValue(true)
            }

            if (p1.exceptionBean?.code == 20007) {
                repository.unbindingLiveData.postValue(true)
            }
        }
        //出错后延迟20秒再尝试获取
        return Observable.timer(20, TimeUnit.SECONDS)
    }
}
