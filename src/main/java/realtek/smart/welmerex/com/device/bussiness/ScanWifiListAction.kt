/*
 * Callable action: invoke builds the scan request map, then returns productService.execAction's
 * result, typed by ScanWifiListType.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class ScanWifiListAction(
    private val params: ProductServiceParameter, private val productService: ProductService
) : () -> QuickInstallResponse<WifiAroundResponse> {

    override fun invoke(): QuickInstallResponse<WifiAroundResponse> {
        // This changes the params object passed in, so the 60000 value stays set for later calls
        // that share it.
        params.soTimeout = 60000
        val map = ProductRequestDataCreator.scanWifiList()
        return productService.execAction(false, params, map, ScanWifiListType().type)
    }
}
