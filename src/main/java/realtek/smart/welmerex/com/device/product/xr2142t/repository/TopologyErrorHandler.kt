/*
 * Turns an error into a 30-second timer for the caller to wait on. Before that, an ApiException's
 * code is used to update repository state. Throwables that are not ApiException skip the code
 * checks and only get the timer.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.business.ApiErrorCode
import realtek.smart.welmerex.com.base.business.ApiException
import realtek.smart.welmerex.com.base.business.JumpToLoginHelper

class TopologyErrorHandler(private val repository: RouterRepository): Function1<Throwable, ObservableSource<out Long>> {
    override fun invoke(e: Throwable): ObservableSource<out Long> {
        if (e is ApiException) {
            // An invalid token stops repository work and sends the user to the login flow with the
            // server's message.
            if (e.exceptionBean?.code == ApiErrorCode.INVALIDATE_TOKEN.code) {
                repository.stopWork()
                JumpToLoginHelper.tokenInvalidate(e.exceptionBean?.message)
            }
            // Codes 20011 and 20029 both post false to mOnlineLiveData. postValue lets the
            // LiveData be updated even when the error arrives off the main thread.
            if (e.exceptionBean?.code == 20011) {
                repository.mOnlineLiveData.postValue(false)
            } else if (e.exceptionBean?.code == 20029) {
                repository.mOnlineLiveData.postValue(false)
            }
            if (e.exceptionBean?.code == 20026) {
                repository.mRestoreLiveData.postValue(true)
            }
            if (e.exceptionBean?.code == 20007) {
                repository.mUnbindingLiveData.postValue(true)
            }
        }
        // The same timer is returned for every throwable, whatever code it carries.
        return Observable.timer(30L, TimeUnit.SECONDS)
    }
}
