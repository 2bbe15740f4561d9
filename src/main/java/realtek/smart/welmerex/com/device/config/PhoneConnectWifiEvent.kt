/*
 * Wraps a base response so it can travel as an RxBus event.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.core.util.IRxBusEvent
import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse

data class PhoneConnectWifiEvent(val info: HgBaseResponse) : IRxBusEvent
