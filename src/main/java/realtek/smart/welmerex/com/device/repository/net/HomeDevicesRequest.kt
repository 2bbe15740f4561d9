/*
 * Body for IDeviceService.getAllDeviceByUser, naming the user; familyId defaults to null.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class HomeDevicesRequest(
  val username: String,
  val familyId: Int? = null
) : BaseMifonRequest()
