/*
 * Holds the MeshEnable and MeshMode JSON fields as nullable strings, which stay null when the keys
 * are absent.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterMeshInfo(@SerializedName("MeshEnable") var meshEnable: String? = null,
                          @SerializedName("MeshMode") var meshMode: String? = null): QuickInstallData()
