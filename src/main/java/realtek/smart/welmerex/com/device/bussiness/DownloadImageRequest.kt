/*
 * Holds one nullable url string, which defaults to null.
 */
package realtek.smart.welmerex.com.device.bussiness

data class DownloadImageRequest(
    var url: String? = null,
)
