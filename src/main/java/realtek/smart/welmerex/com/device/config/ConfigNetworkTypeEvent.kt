/*
 * Wraps a chosen ConfigNetworkType so it can be posted as an IRxBusEvent.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.core.util.IRxBusEvent

data class ConfigNetworkTypeEvent(val type: ConfigNetworkType) : IRxBusEvent
