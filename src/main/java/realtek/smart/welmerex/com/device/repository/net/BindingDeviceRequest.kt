/*
 * Carries the username, family id and MAC sent when binding a device.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class BindingDeviceRequest(
    val username: String,
    val familyId: Int,
    val mac: String
) : BaseMifonRequest()
