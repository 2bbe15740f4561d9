package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.core.util.IRxBusEvent

/**
 * 绑定状态
 */
class ProductBindingStateEvent(val device: MifonHomeBindingDeviceBean) : IRxBusEvent
