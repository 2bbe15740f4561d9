/*
 * Holds the username and MAC sent to unbind a device.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class UnbindingDeviceRequest(val username: String, val mac: String) : BaseMifonRequest()
