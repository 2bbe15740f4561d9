/*
 * Defers a router image download built from a RouterDownloadImageRequest and returns the
 * QuickInstallData status reply. It parses through RouterDownloadImageType, not DownloadImageType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class RouterDownloadImageAction(
    private val bean: RouterDownloadImageRequest,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Sends the router image download request and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The same downloadImage creator is used here, called with the router request bean.
        val map = ProductRequestDataCreator.downloadImage(bean)
        val type = RouterDownloadImageType().type
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
