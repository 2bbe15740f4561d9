/*
 * Declares exactly two modes, CREATE and UPDATE, used by the duration period view bean.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class ParentalControlsRuleDurationPeriodMode {
    CREATE,
    UPDATE
}
