/*
 * An exception whose message is the given string.
 */
package realtek.smart.welmerex.com.core.util

data class RxBusEventImplementsException(val msg: String): Exception(msg)
