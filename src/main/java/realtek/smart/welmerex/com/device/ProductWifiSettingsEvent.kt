package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.core.util.IRxBusEvent

/**
 * wifi 密码更改
 */
class ProductWifiSettingsEvent(val pwd: String?) : IRxBusEvent
