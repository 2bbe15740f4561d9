/*
 * Turns view clicks and long clicks, plus the adapter's item and item-child click and long-click
 * events, into RxJava streams and passes each through throttleFirst over 500 ms, so only the first
 * event of a burst reaches the callback and stream errors are dropped. Each prevent* function
 * subscribes once and hands its subscription to the given CompositeDisposable through addTo. The
 * item* functions only build an Observable of (View, Int) pairs and do not subscribe.
 */
package realtek.smart.welmerex.com.base.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.longClicks
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import realtek.smart.welmerex.com.core.util.addTo
import java.util.concurrent.TimeUnit

/**
 * Default throttle time 500(ms).
 */
private const val DEFAULT_TIME_INTERVAL = 500L

/**
 * Clicking event anti shake.
 */
fun View.preventRepeatedClick(c: CompositeDisposable, block: () -> Unit) {
    // The throttle window opens on each event it passes. Taps at 0, 200 and 600 ms run block at 0
    // and 600 ms, and the tap at 200 ms falls inside the first window and is dropped.
    clicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({
            block()
        }, {
            // empty
        })
        .addTo(c)
}

/**
 * Long-pressed event anti shake.
 */
fun View.preventRepeatedLongClick(c: CompositeDisposable, block: () -> Unit) {
    // Long presses use the same 500 ms throttle and empty error handler as plain clicks.
    longClicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({ block() }, {
            // empty
        })
        .addTo(c)
}

/**
 * @param [block] [BaseQuickAdapter] [View] [Int]
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.preventItemClick(
    c: CompositeDisposable,
    block: (BaseQuickAdapter<T, VH>, View, Int) -> Unit
) {
    // Each event is a Pair whose first value is the View and whose second is the Int, and both are
    // passed to block together with this adapter.
    itemClicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({ block(this, it.first, it.second) }, {
            // empty
        })
        .addTo(c)
}

/**
 * Building the Observable does not subscribe to it, so nothing is delivered until a subscriber
 * attaches.
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.itemClicks(): Observable<Pair<View, Int>> =
    BaseQuickAdapterItemClickObservable(
        this
    )

/**
 * @param [block] [BaseQuickAdapter] [View] [Int]
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.preventItemLongClick(
    c: CompositeDisposable,
    block: (BaseQuickAdapter<T, VH>, View, Int) -> Unit
) {
    itemLongClicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({ block(this, it.first, it.second) }, {
            // empty
        })
        .addTo(c)
}

/**
 * consumedClick defaults to false and is passed unchanged to the observable.
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.itemLongClicks(consumedClick: Boolean = false): Observable<Pair<View, Int>> =
    BaseQuickAdapterItemLongClickObservable(
        this,
        consumedClick
    )

/**
 * @param [block] [BaseQuickAdapter] [View] [Int]
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.preventItemChildClick(
    c: CompositeDisposable,
    block: (BaseQuickAdapter<T, VH>, View, Int) -> Unit
) {
    itemChildClicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({ block(this, it.first, it.second) }, {
            // empty
        })
        .addTo(c)
}

/**
 * Gives the child-view click stream that preventItemChildClick throttles.
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.itemChildClicks(): Observable<Pair<View, Int>> =
    BaseQuickAdapterItemChildClickObservable(
        this
    )

/**
 * @param [block] [BaseQuickAdapter] [View] [Int]
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.preventItemChildLongClick(
    c: CompositeDisposable,
    block: (BaseQuickAdapter<T, VH>, View, Int) -> Unit
) {
    itemChildLongClicks()
        .throttleFirst(DEFAULT_TIME_INTERVAL, TimeUnit.MILLISECONDS)
        .subscribe({ block(this, it.first, it.second) }, {
            // empty
        })
        .addTo(c)
}

/**
 * Gives the child long-click stream and forwards consumedClick, which defaults to false.
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.itemChildLongClicks(consumedClick: Boolean = false): Observable<Pair<View, Int>> =
    BaseQuickAdapterItemChildLongClickObservable(
        this,
        consumedClick
    )
