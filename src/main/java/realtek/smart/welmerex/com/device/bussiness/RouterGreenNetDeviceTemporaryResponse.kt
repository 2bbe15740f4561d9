/*
 * Wraps the StartTimestamp JSON field as text, which is null when the key is absent.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterGreenNetDeviceTemporaryResponse(@SerializedName("StartTimestamp") var startTimestamp: String? = null) : QuickInstallData()
