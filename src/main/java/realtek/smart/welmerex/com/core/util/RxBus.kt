/*
 * A process-wide event bus that runs on two serialized publish relays. One relay carries plain
 * events. The other carries sticky events and also keeps the latest event for each exact runtime
 * class, so a later subscriber receives it. Subscribers pick events by type through ofType. Reads
 * and writes of the sticky map are done while holding a lock on the map, so storing an event and
 * building a replay see the same state.
 */
package realtek.smart.welmerex.com.core.util

import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.ConcurrentHashMap

class RxBus private constructor() {

    /**
     * toSerialized lets accept be called from several threads at once without breaking the relay's
     * one-caller-at-a-time rule.
     */
    private var mBus: Relay<Any> = PublishRelay.create<Any>().toSerialized()
    private var mBusSticky: Relay<Any> = PublishRelay.create<Any>().toSerialized()
    /**
     * Keyed by the exact runtime class given to postSticky, so a lookup by a supertype or an
     * interface finds nothing.
     */
    private val mStickyEventMap: MutableMap<Class<*>, Any>

    fun post(obj: Any) {
        // An event that does not implement IRxBusEvent is only logged and is still delivered.
        if (obj !is IRxBusEvent) {
            DLog.e(TAG, "事件需要实现 IRxBusEvent")
        }
        mBus.accept(obj)
    }

    fun postDelay(obj: Any, delay: Long) {
        if (obj !is IRxBusEvent) {
            DLog.e(TAG, "事件需要实现 IRxBusEvent")
        }
        TaskExecutor.getInstance().mainDelay({ mBus.accept(obj) }, delay)
    }

    fun postSticky(obj: Any) {
        if (obj !is IRxBusEvent) {
            DLog.e(TAG, "事件需要实现 IRxBusEvent")
        }
        // A later sticky event of the same class replaces the earlier one.
        synchronized(mStickyEventMap) { mStickyEventMap[obj.javaClass] = obj }
        mBusSticky.accept(obj)
    }

    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        return mBus.ofType(eventType)
    }

    fun <T> toObservableSticky(eventType: Class<T>): Observable<T> {
        return synchronized(mStickyEventMap) {
            var observable = mBusSticky.ofType(eventType)
            val event: Any? = mStickyEventMap[eventType]
            if (event != null) {
                // Replay the last stored sticky event to the new subscriber
                val observable2 = Observable.create({ emitter: ObservableEmitter<T> ->
                    emitter.onNext(
                        eventType.cast(event)
                    )
                })
                // The stored event is read when this method runs, not at subscribe time, so a
                // replacement posted before subscribing is not replayed, though it still arrives
                // live if posted after subscribing.
                observable = observable.mergeWith(observable2)
            }
            observable
        }
    }

    fun hasSubscribers(): Boolean {
        return mBus.hasObservers()
    }

    fun hasSubscribersSticky(): Boolean {
        return mBusSticky.hasObservers()
    }

    /**
     * Returns null when nothing is stored for that class.
     */
    fun <T> getStickyEvent(eventType: Class<T>): T {
        return synchronized(mStickyEventMap) { eventType.cast(mStickyEventMap[eventType]) }
    }

    fun <T> removeStickyEvent(eventType: Class<T>) {
        synchronized(mStickyEventMap) { eventType.cast(mStickyEventMap.remove(eventType)) }
    }

    fun removeAllStickyEvents() {
        synchronized(mStickyEventMap) { mStickyEventMap.clear() }
    }

    private object Holder {
        /**
         * The holder object defers creation of the single bus until the first get() call.
         */
        val BUS = RxBus()
    }

    init {
        mStickyEventMap = ConcurrentHashMap()
    }

    companion object {
        private const val TAG = "RxBus"

        fun get(): RxBus {
            return Holder.BUS
        }
    }
}
