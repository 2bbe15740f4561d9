/*
 * Maps three module-internal password strength levels to integers 0, 1 and 2.
 */
package realtek.smart.welmerex.com.device.config

internal enum class WifiPasswordStrengthLevel(val value: Int) {
    LOW(0),
    MIDDLE(1),
    HIGH(2)
}
