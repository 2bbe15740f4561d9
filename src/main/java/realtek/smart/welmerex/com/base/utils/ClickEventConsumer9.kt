/*
 * Calls the wrapped function with every item RxJava emits; result discarded.
 */
package realtek.smart.welmerex.com.base.utils

import io.reactivex.rxjava3.functions.Consumer

class ClickEventConsumer9(private val function: Function1<Any, Any?>) : Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
