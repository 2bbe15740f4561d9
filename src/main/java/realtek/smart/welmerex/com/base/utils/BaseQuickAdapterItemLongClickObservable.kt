/*
 * Turns row long clicks of a BaseQuickAdapter into an Observable of (view, position) pairs. A
 * Listener is set as the adapter's item long-click listener on subscription, emits a pair per long
 * click while undisposed, and is removed on disposal. consumedClick, given at construction, is the
 * answer handed back to the adapter for every long click.
 */
package realtek.smart.welmerex.com.base.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.internal.checkMainThread
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal class BaseQuickAdapterItemLongClickObservable<T, VH : BaseViewHolder> constructor(
    private val adapter: BaseQuickAdapter<T, VH>,
    private val consumedClick: Boolean
) : Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        if (!checkMainThread(observer)) {
            // checkMainThread has already errored the observer when not on the main thread, so no
            // listener is set.
            return
        }
        val listener = Listener(adapter, observer, consumedClick)
        observer.onSubscribe(listener)
        // Overwrites any listener from a previous subscription on the same adapter.
        adapter.setOnItemLongClickListener(listener)
    }

    private class Listener<T, VH : BaseViewHolder>(
        private val adapter: BaseQuickAdapter<T, VH>,
        private val observer: Observer<in Pair<View, Int>>,
        private val consumedClick: Boolean
    ) : MainThreadDisposable(), OnItemLongClickListener{
        override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
            if (!isDisposed) {
                observer.onNext(view to position)
            }
            // Still returned after disposal; true marks the long click as handled for the adapter.
            return consumedClick
        }

        override fun onDispose() {
            adapter.setOnItemLongClickListener(null)
        }
    }
}
