/*
 * Immutable view state for a product check: an optional base response plus network-error and
 * normal-termination flags, both false by default.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse

data class ConfigProductCheckViewBean(
    val baseInfo: HgBaseResponse? = null,
    val networkError: Boolean = false,
    val normalTermination: Boolean = false,
)
