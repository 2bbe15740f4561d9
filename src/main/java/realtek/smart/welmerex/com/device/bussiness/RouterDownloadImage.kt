/*
 * Pairs a router's device ID with its update URL, mapped by Gson under the DeviceID and UpdateUrl
 * keys.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterDownloadImage(@SerializedName("DeviceID") var routerDeviceID:String? = null,
                               @SerializedName("UpdateUrl") var url:String? = null
                          )
