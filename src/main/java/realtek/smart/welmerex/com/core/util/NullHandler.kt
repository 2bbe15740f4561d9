/*
 * Branch on a nullable receiver: empty runs when it is null or a Void, otherwise block receives
 * it.
 */
package realtek.smart.welmerex.com.core.util

fun <T> T?.runEmpty(block: T.() -> Unit, empty: () -> Unit) {
    if (this == null || this is Void) empty()
    else block(this)
}

fun <T, R> T?.runEmpty(block: (T) -> R, empty: () -> R): R {
    return if (this == null || this is Void) empty()
    else block(this)
}
