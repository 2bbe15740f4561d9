/*
 * Gson maps the NUM and Description keys onto count and description, both nullable strings
 * defaulting to null.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class WanNumDescriptionResponse(
    @SerializedName("NUM")
    var count: String? = null,
    @SerializedName("Description")
    var description: String? = null
) : QuickInstallData()
