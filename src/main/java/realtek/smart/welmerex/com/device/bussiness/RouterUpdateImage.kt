/*
 * Pairs a router's device ID with its update flag under Gson keys.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class RouterUpdateImage (
        @SerializedName("DeviceID")
        var routerDeviceID: String? = null,
        @SerializedName("Update")
        var update: String? = null
)
