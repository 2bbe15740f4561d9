/*
 * Marker event implementing IRxBusEvent with no fields, so instances carry no data.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.core.util.IRxBusEvent

class ParentalControlsRuleFinishEVent : IRxBusEvent
