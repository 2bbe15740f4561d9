/*
 * Request body with the update URL nested inside an Image object.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class UpdateImageRequest(
    var update: String? = null,
    @SerializedName("Image")
    var image: Image? = null
) {
    data class Image(
        @SerializedName("UpdateUrl")
        var url: String? = null
    )
}
