/*
 * Request body holding only the device MAC for this user lookup.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class QueryUserWithDeviceMacRequest(
    val mac: String,
) : BaseMifonRequest()
