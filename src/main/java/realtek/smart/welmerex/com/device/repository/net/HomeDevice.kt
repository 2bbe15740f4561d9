/*
 * Gson model of one bound device inside HomeDevicesResponse. SerializedName maps differently named
 * JSON keys onto these properties; for example, br0Ip fills wanIp and bindTime fills bindingTime.
 * The var fields can be reassigned after parsing.
 */
package realtek.smart.welmerex.com.device.repository.net

import com.google.gson.annotations.SerializedName

data class HomeDevice(
  val name: String,
  val model: String,
  val mac: String,
  val online: Boolean,
  @SerializedName("br0Ip") val wanIp: String,
  @SerializedName("wanConMode") val wanLinkMode: String,
  val familyId: Int? = null,
  val roomId: Int? = null,
  val position: String? = null,
  @SerializedName("bindTime") val bindingTime: Long,
  var areaCode: String?,
  var firmVersion: String?,
  @SerializedName("hardwareVer") var hardwareVersion: String?,
  @SerializedName("slaveDeviceInfos") val homeChildDevices: List<HomeChildDevice>?,
)
