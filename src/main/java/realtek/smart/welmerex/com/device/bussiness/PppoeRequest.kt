/*
 * Mutable PPPoE settings holder; every field is nullable and defaults to null.
 */
package realtek.smart.welmerex.com.device.bussiness

data class PppoeRequest(
    var enable: String? = null,
    var account: String? = null,
    var password: String? = null
)
