package realtek.smart.welmerex.com.core.util

/**
 * IRxBusEvent 空介面
 */
interface IRxBusEvent
