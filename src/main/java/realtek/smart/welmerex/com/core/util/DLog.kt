/*
 * Routes all logging through Logger, with or without a tag. Tagged calls set a one-shot tag
 * through Logger.t just before the message.
 */
package realtek.smart.welmerex.com.core.util

import com.orhanobut.logger.Logger

/**
 * Logging goes through Logger, so what reaches logcat depends on the adapters the application
 * installs.
 */
object DLog {

    @JvmStatic
    fun d(msg: String) {
        // Untagged calls use Logger's default tag.
        Logger.d(msg)
    }

    @JvmStatic
    fun d(tag: String, msg: Any?) {
        Logger.t(tag).d(msg)
    }

    fun debug(tag: String, msg: String?) {
        Logger.t(tag).d(msg)
    }

    fun e(msg: String) {
        Logger.e(msg)
    }

    fun e(tag: String, msg: String) {
        Logger.t(tag).e(msg)
    }

    fun json(tag: String, json: String?) {
        Logger.t(tag).json(json)
    }

    /**
     * The lambda is evaluated on every call, so building the message is never skipped, even when
     * the adapters drop it.
     */
    fun loge(msg: () -> String) {
        Logger.e(msg())
    }

    fun logi(msg: () -> String) {
        Logger.i(msg())
    }
}
