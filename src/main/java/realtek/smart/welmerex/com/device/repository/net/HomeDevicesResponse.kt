/*
 * Response of getAllDeviceByUser; Gson fills homeDevices from the bindDeviceInfoVOs array, next to
 * the fields BaseMifonResponse declares.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName
import realtek.smart.welmerex.com.base.business.BaseMifonResponse

data class HomeDevicesResponse(
  @SerializedName("bindDeviceInfoVOs")
  val homeDevices: List<HomeDevice>
) : BaseMifonResponse()
