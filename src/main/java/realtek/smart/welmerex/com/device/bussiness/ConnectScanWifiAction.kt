/*
 * Turns a network picked from a scan result into a deferred connect command. Nothing is sent until
 * invoke, and each invoke sends the request again.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class ConnectScanWifiAction(
    private val bean : WifiAroundResponse.WifiAround,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Sends one connect request per invocation and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The map is built from the chosen scan result, so its fields decide the target network.
        val map = ProductRequestDataCreator.connectScanWifi(bean)
        val type = ConnectScanWifiType().type
        // The reply is a plain QuickInstallData status.
        return service.execAction(false, params, map, type)
    }
}
