/*
 * Turns row clicks of a BaseQuickAdapter into an Observable of (view, position) pairs. Subscribing
 * registers a Listener as the adapter's item click listener, which emits one pair per click until
 * disposal clears the listener from the adapter.
 */
package realtek.smart.welmerex.com.base.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding4.internal.checkMainThread
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal class BaseQuickAdapterItemClickObservable<T, VH : BaseViewHolder> constructor(
    private val adapter: BaseQuickAdapter<T, VH>
) : Observable<Pair<View, Int>>() {
    override fun subscribeActual(observer: Observer<in Pair<View, Int>>) {
        // When called off the main thread, checkMainThread has already sent the observer an error,
        // so the subscription stops here.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(adapter, observer)
        observer.onSubscribe(listener)
        // Only one item click listener fits on the adapter, so this displaces any earlier one.
        adapter.setOnItemClickListener(listener)
    }

    private class Listener<T, VH : BaseViewHolder>(
        private val adapter: BaseQuickAdapter<T, VH>,
        private val observer: Observer<in Pair<View, Int>>
    ) : MainThreadDisposable(), OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (!isDisposed) {
                observer.onNext(view to position)
            }
        }

        /**
         * Sets null whether or not this listener is still the one installed.
         */
        override fun onDispose() {
            adapter.setOnItemClickListener(null)
        }
    }
}
