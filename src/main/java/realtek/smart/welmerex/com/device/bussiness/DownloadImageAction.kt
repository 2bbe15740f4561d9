/*
 * Defers an image download request described by a DownloadImageRequest; the reply is only a
 * QuickInstallData status.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class DownloadImageAction(
    private val bean: DownloadImageRequest,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Starts one image download request per call and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The bean's fields are turned into the request map for the image download.
        val map = ProductRequestDataCreator.downloadImage(bean)
        // RouterDownloadImageAction uses the same creator but parses its reply with its own type
        // class.
        val type = DownloadImageType().type
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
