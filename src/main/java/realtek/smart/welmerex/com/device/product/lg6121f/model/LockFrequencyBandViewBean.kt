/*
 * Groups a band with its mutable list of selectable band items.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class LockFrequencyBandViewBean(
    val band: LockFrequencyBand,
    val data: MutableList<LockFrequencyBandItemBean>
)
