/*
 * Sends the user back to the login screen once the session ends. logout clears user data and jumps
 * straight away, while tokenInvalidate clears data, shows a warning toast and delays the jump with
 * a ticking timer. Both skip the jump when the current activity implements IIgnoreTokenInvalidate.
 * tokenDoing, checked under tokenLock, stops overlapping token failures from starting more than
 * one timer.
 */
package realtek.smart.welmerex.com.base.business

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

import realtek.smart.welmerex.com.base.R
import realtek.smart.welmerex.com.base.base.contract.IIgnoreTokenInvalidate
import realtek.smart.welmerex.com.base.utils.runOnMain
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.base.BaseApplication
import realtek.smart.welmerex.com.widget.util.ToastUtils

object JumpToLoginHelper {

    @Synchronized
    fun logout() {
        ProviderManager.userProvider.clearUserInfo()
        if (BaseApplication.getCurActivity() is IIgnoreTokenInvalidate) return
        runOnMain {
            ProviderManager.userProvider.jumpToLogin()
        }
    }

    var tokenDoing = false
    private val tokenLock = ReentrantLock()
    var d: Disposable? = null

    fun tokenInvalidate(msg: String?) {
        // The warning text comes from this string resource, not from the parameter.
        val msg = strRes(R.string.product_service_error_minus_1000)
        tokenLock.lock()
        try {
            // A second invalidation arriving while one is still pending returns here without
            // clearing data or showing another toast.
            if (tokenDoing) return
            tokenDoing = true
            ProviderManager.userProvider.clearUserInfo()
            if (BaseApplication.getCurActivity() is IIgnoreTokenInvalidate) {
                tokenDoing = false
                return
            }
            runOnMain {
                ToastUtils.toastWarning(msg)
            }
            val curSec = AtomicInteger()
            d?.dispose()
            // The timer ticks every 10 ms starting at once, and curSec counts the ticks, so 120
            // ticks is about 1.2 seconds.
            d = Observable.interval(0, 10, TimeUnit.MILLISECONDS)
                .map {
                    curSec.incrementAndGet()
                }
                .compose(SchedulersTransformer.observableToMain())
                .subscribe(
                    {
                        // If the app is not active at tick 120, the timer keeps running, and the
                        // jump happens on the first later tick when the app is active.
                        if (it >= 120 && BaseApplication.isAppDidBecomeActive()) {
                            ProviderManager.userProvider.jumpToLogin()
                            tokenDoing = false
                            d?.dispose()
                        }
                    }, {
                        tokenDoing = false
                        d?.dispose()
                    }, {
                        tokenDoing = false
                        d?.dispose()
                    }
                )
        } finally {
            tokenLock.unlock()
        }

    }

}
