/*
 * Turns long clicks on child views inside a BaseQuickAdapter's rows into an Observable of (view,
 * position) pairs. Subscribing installs a Listener as the adapter's item-child long-click
 * listener; it forwards each long click while not disposed and clears that listener on disposal.
 * consumedClick is fixed per subscription and answered back to the adapter on every long click.
 */
package realtek.smart.welmerex.com.base.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.internal.checkMainThread
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal class BaseQuickAdapterItemChildLongClickObservable<T, VH : BaseViewHolder> constructor(
    private val adapter: BaseQuickAdapter<T, VH>,
    private val consumedClick: Boolean
) : Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        // checkMainThread has already reported the wrong-thread error to the observer, so nothing
        // is registered.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(adapter, observer, consumedClick)
        observer.onSubscribe(listener)
        // Replaces any listener set by an earlier subscription.
        adapter.setOnItemChildLongClickListener(listener)
    }

    private class Listener<T, VH : BaseViewHolder>(
        private val adapter: BaseQuickAdapter<T, VH>,
        private val observer: Observer<in Pair<View, Int>>,
        private val consumedClick: Boolean
    ) : MainThreadDisposable(), OnItemChildLongClickListener{
        override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
            if (!isDisposed) {
                observer.onNext(view to position)
            }
            // Returned even after disposal; true tells the adapter the long click was handled.
            return consumedClick
        }

        override fun onDispose() {
            adapter.setOnItemChildLongClickListener(null)
        }
    }
}
