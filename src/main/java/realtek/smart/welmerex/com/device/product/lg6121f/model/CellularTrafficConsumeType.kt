/*
 * Selects whether traffic is counted per day or per month.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class CellularTrafficConsumeType {
    DAY, MONTH
}
