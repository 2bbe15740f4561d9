/*
 * Body sent by IDeviceService.setDeviceName, pairing a possibly null mac with the new name.
 */
package realtek.smart.welmerex.com.device.repository.net

import realtek.smart.welmerex.com.base.business.BaseMifonRequest

data class EditDeviceNameRequest(
  val mac: String?,
  val name: String
) : BaseMifonRequest()
