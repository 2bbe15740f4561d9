package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.core.util.IRxBusEvent

/**
 * 绑定完成
 */
class ProductBindingFinishEvent : IRxBusEvent
