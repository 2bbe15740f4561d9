/*
 * An event type with no data, posted over the RxBus and told apart only by its class.
 */
package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.core.util.IRxBusEvent

class MifonHomeNetworkEvent : IRxBusEvent
