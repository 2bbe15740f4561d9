/*
 * Holds an enable flag and a mutable list of durations; omitting the list gives each instance its
 * own new empty ArrayList.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

data class ParentalControlsRuleDurationViewBean(
    val enable: Boolean,
    val durations: MutableList<ParentalControlsResponse.Duration> = arrayListOf()
)
