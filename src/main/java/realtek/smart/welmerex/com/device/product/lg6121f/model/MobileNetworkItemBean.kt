/*
 * One key-value row; lineBreak defaults to false when not given.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class MobileNetworkItemBean(
    val key: String,
    val value: String,
    val lineBreak: Boolean = false
)
