/*
 * Device feature identifiers that can be sent as IRxBusEvent events.
 */
package realtek.smart.welmerex.com.base.business

import realtek.smart.welmerex.com.core.util.IRxBusEvent

enum class ProductFunction: IRxBusEvent {
    CellularTrafficManager, // 上网流量管理
    SmsMessage, // 短信小助手
}
