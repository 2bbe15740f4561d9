/*
 * Error code and message pair that can itself be thrown, with msg as its message.
 */
package realtek.smart.welmerex.com.base.business

data class ApiExceptionBean(val code: Int, val msg: String?) : Throwable(msg)
