package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.core.util.IRxBusEvent

/**
 * describe: 配网提示插拔网线event
 */
class ConfigInsertCableEvent : IRxBusEvent
