/*
 * Request body carrying only the device MAC for the WAN-info query.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class QueryDeviceWanInfoRequest(
    val mac: String,
) : BaseMifonRequest()
