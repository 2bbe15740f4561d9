package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.core.util.IRxBusEvent

/**
 * describe: 配网上网帮助event
 */
data class ConfigInternetAccessHelpEvent(val type: ConfigNetworkType) : IRxBusEvent
