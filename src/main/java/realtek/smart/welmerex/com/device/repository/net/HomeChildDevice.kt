/*
 * Gson model for one entry of HomeDevice.homeChildDevices, read from the slaveDeviceInfos JSON
 * array.
 */
package realtek.smart.welmerex.com.device.repository.net

data class HomeChildDevice(
  val deviceId: String,
  val mac: String,
  val roomId: Int,
  val position: String
)
