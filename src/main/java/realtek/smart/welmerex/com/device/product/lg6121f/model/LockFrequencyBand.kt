/*
 * Lists the two bands, 4G and 5G, used by lock-frequency models.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class LockFrequencyBand {

    FREQUENCY_BAND_4G,

    FREQUENCY_BAND_5G

}
