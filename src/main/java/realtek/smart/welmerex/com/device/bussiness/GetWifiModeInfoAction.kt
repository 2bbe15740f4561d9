/*
 * Callable action: invoke builds a request map for ssidIndex with
 * ProductRequestDataCreator.getWifiModeInfo, then returns productService.execAction's result,
 * typed by the GetWifiModeInfoType token.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class GetWifiModeInfoAction(
    private val ssidIndex: String, private val productService: ProductService, private val params: ProductServiceParameter
) : () -> QuickInstallResponse<WifiModeResponse> {

    override fun invoke(): QuickInstallResponse<WifiModeResponse> {
        val map = ProductRequestDataCreator.getWifiModeInfo(ssidIndex)
        return productService.execAction(false, params, map, GetWifiModeInfoType().type)
    }
}
