@file:JvmName("ApiExceptionKt")

package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.base.utils.ctx

/**
 * Retrieve error message from platform api error
 *
 * @param err Int
 * @return String
 */
fun parsePlatformErrorWith(err: Int, fallbackMsg: String): String = try {
    // Looks up a string named "error_<code>", for example error_5 for code 5; a missing name
    // yields id 0, getString fails, and the fallback message is returned.
    val id = ctx().resources.getIdentifier("error_$err", "string", ctx().packageName)
    ctx().getString(id)
} catch (e: Exception) {
    null
} ?: fallbackMsg

/**
 * Retrieve error message from platform api error
 *
 * @param err ApiExceptionBean
 * @return String
 */
fun parsePlatformErrorWith(err: ApiExceptionBean?, fallbackMsg: String): String {
    // The lookup is skipped when err is null.
    val result = try {
        err?.let {
            val id = ctx().resources.getIdentifier("error_${it.code}", "string", ctx().packageName)
            ctx().getString(id)
        }
    } catch (e: Exception) {
        null
    }

    // Order of preference: localized resource, then the bean's own message, then the fallback.
    return result ?: err?.msg ?: fallbackMsg
}
