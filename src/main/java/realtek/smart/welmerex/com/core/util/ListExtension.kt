/*
 * Collection helpers: in-place removal of elements matched by an RxJava Predicate, and a
 * one-string listing of the elements.
 */
package realtek.smart.welmerex.com.core.util

import io.reactivex.functions.Predicate

fun <E> MutableCollection<E>.removePredicate(filter: Predicate<in E>): Boolean {
    var result = false
    with(iterator()) {
        while (hasNext()) {
            if (filter.test(next())) {
                //noinspection Java8CollectionRemoveIf
                remove()
                result = true
            }
        }
    }
    // True only if at least one element was removed; an empty collection gives false.
    return result
}

fun <E> Collection<E>.description(): String {
    StringBuffer().let {
        forEach { item ->
            it.append(item)
            // Added after every element, including the last: [1, 2] gives "1, 2, " and an empty
            // collection gives "".
            it.append(", ")
        }
        return it.toString()
    }
}
