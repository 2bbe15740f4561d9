/*
 * Bus event that carries a RouterGameWifiInfo payload to its subscribers.
 */
package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.core.util.IRxBusEvent
import realtek.smart.welmerex.com.device.bussiness.RouterGameWifiInfo

class ProductGameWifiSettingsEvent(val bean: RouterGameWifiInfo) : IRxBusEvent
