/*
 * Calls the wrapped function with each item RxJava delivers, dropping its result.
 */
package realtek.smart.welmerex.com.base.utils

import io.reactivex.rxjava3.functions.Consumer

class FunctionConsumer(private val function: Function1<Any, Any?>) : Consumer<Any> {
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
