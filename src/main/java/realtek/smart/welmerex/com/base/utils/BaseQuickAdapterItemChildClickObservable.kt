/*
 * Turns clicks on child views inside a BaseQuickAdapter's rows into an Observable of (view,
 * position) pairs. Subscribing installs a Listener as the adapter's item-child click listener,
 * which forwards each click until it is disposed and then removes itself from the adapter.
 */
package realtek.smart.welmerex.com.base.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.internal.checkMainThread
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal class BaseQuickAdapterItemChildClickObservable<T, VH : BaseViewHolder> constructor(
    private val adapter: BaseQuickAdapter<T, VH>
) : Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        // Off the main thread, checkMainThread has already reported the error to the observer, so
        // no listener is installed.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(adapter, observer)
        // The observer gets its disposable before any click can reach it.
        observer.onSubscribe(listener)
        // The adapter holds one such listener, so a later subscription replaces this one.
        adapter.setOnItemChildClickListener(listener)
    }

    private class Listener<T, VH : BaseViewHolder>(
        private val adapter: BaseQuickAdapter<T, VH>,
        private val observer: Observer<in Pair<View, Int>>
    ) : MainThreadDisposable(), OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (!isDisposed) {
                observer.onNext(view to position)
            }
        }

        override fun onDispose() {
            // Clears the slot unconditionally, even if another subscription has replaced this
            // listener since.
            adapter.setOnItemChildClickListener(null)
        }
    }
}
