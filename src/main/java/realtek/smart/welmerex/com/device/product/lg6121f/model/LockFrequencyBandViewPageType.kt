/*
 * Tells apart the band page and the band rule page.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class LockFrequencyBandViewPageType {

    FREQUENCY_BAND,

    FREQUENCY_BAND_RULE

}
