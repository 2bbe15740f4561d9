/*
 * One selectable band entry: name, value, and a mutable selection flag.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class LockFrequencyBandItemBean(
    val name: String,
    val value: String,
    var isSelected: Boolean
)
