/*
 * Carries no fields, so only its type identifies this bus event.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.core.util.IRxBusEvent

class ParentalControlsRuleRefreshEVent : IRxBusEvent
