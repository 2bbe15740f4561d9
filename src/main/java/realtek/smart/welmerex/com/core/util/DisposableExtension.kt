/*
 * Adds subscribe helpers for RxJava 3 Observables. addTo hands a Disposable to a
 * CompositeDisposable. The two auto helpers keep their own Disposable and dispose it once the
 * stream errors or completes. safeAutoDisposable passes an Exception thrown by the error or
 * complete callback to bad, with a flag saying which one threw. autoDisposable disposes before it
 * calls the callback.
 */
package realtek.smart.welmerex.com.core.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 把訂閱的 Disposable 加入 CompositeDisposable 裡
 *
 * @param c：要加入的 CompositeDisposable
 */
fun Disposable.addTo(c: CompositeDisposable){
    c.add(this)
}

/**
 * 訂閱後在錯誤或完成時自動 dispose；
 * throwable 或 complete 回呼拋出的 Exception 會交給 bad 處理
 */
fun <T> Observable<T>.safeAutoDisposable(
    accept: (t: T) -> Unit,
    throwable: (e: Throwable) -> Unit = {},
    complete: () -> Unit = {},
    bad: (e: Throwable, complete: Boolean) -> Unit = { _, _ -> }
) {
    // The variable is declared before subscribe so the terminal callbacks can reach it. It stays
    // null until subscribe returns, so a terminal event sent during subscribe skips the dispose.
    var disposable: Disposable? = null
    disposable = subscribe(
        {
            accept(it)
        },
        {
            try{
                throwable.invoke(it)
            }catch (e:Exception){
                disposable?.safeAutoDisposableDispose()
                // bad gets false from this error path and true from the complete path.
                bad.invoke(e,false)
                return@subscribe
            }catch (e:Throwable){
                // A Throwable that isn't an Exception is rethrown after disposing and never
                // reaches bad.
                disposable?.safeAutoDisposableDispose()
                throw e
            }
            disposable?.safeAutoDisposableDispose()
        },
        {
            try {
                complete.invoke()
            }catch (e:Exception){
                disposable?.safeAutoDisposableDispose()
                bad.invoke(e,true)
                return@subscribe
            }catch (e:Throwable){
                disposable?.safeAutoDisposableDispose()
                throw e
            }
            disposable?.safeAutoDisposableDispose()
        }
    )
}
private fun Disposable.safeAutoDisposableDispose() {
    if (!isDisposed) {
        dispose()
    }
}

/**
 * 訂閱後在錯誤或完成時先 dispose 再呼叫對應回呼
 */
fun <T> Observable<T>.autoDisposable(
    accept: (t: T) -> Unit,
    throwable: (e: Throwable) -> Unit = {},
    complete: () -> Unit = {}
) {

    var disposable: Disposable? = null
    disposable = subscribe(
        {
            accept(it)
        },
        {
            // The callback then runs on an already disposed subscription.
            disposable?.autoDisposableDispose()
            throwable.invoke(it)
        },
        {
            disposable?.autoDisposableDispose()
            complete.invoke()
        }
    )

}

private fun Disposable.autoDisposableDispose() {
    if (!isDisposed) {
        dispose()
    }
}
