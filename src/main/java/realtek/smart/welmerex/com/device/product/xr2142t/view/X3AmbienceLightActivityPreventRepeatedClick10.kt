package realtek.smart.welmerex.com.device.product.xr2142t.view

import kotlin.jvm.internal.Lambda

/**
 * Shared singleton handler that takes any error from the repeated-click guard and drops it, so a
 * failure never reaches the caller.
 */
object X3AmbienceLightActivityPreventRepeatedClick10 :Lambda<Unit>(1),
    (Throwable) -> Unit {
    // Errors from the repeated-click guard are ignored
    override fun invoke(error: Throwable) {
    }
}
