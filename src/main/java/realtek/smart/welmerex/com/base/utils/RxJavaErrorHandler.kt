package realtek.smart.welmerex.com.base.utils

import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import realtek.smart.welmerex.com.core.util.DLog

/**
 * Installs a global RxJava error handler: I/O and interrupt errors are ignored,
 * likely bugs are passed to CrashHandler and anything else is logged.
 */
object RxJavaErrorHandler {

    fun setErrorHandler() {
        // This replaces any earlier handler. Without one, RxJava passes undeliverable errors to
        // the thread's uncaught handler, which crashes the app.
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            val exception = if (e is UndeliverableException){
                // An error that came after its stream ended is judged by its cause.
                e.cause
            }else{
                null
            }

            when (exception ?: e) {
                is IOException, is SocketException -> {
                    // ignored
                }
                is InterruptedException -> {
                    // ignored
                }
                is NullPointerException, is IllegalArgumentException -> {
                    // These exception types point to programming errors, so they go through
                    // CrashHandler instead of being dropped.
                    CrashHandler.uncaughtException(Thread.currentThread(), e)
                }
                is IllegalStateException -> {
                    CrashHandler.uncaughtException(Thread.currentThread(), e)
                }
                else -> {
                    DLog.d("Undeliverable exception received, not sure what to do", exception?:"")
                }
            }
        }
    }
}
