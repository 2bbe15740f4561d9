/*
 * Wraps a Wi-Fi mode change for one SSID index as a no-argument action. Invoking it builds request
 * data from the index and bean and executes it through the owning service.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class SetWifiModeInfoAction(
    private val ssidIndex: String,
    private val bean: WifiModeResponse,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.setWifiModeInfo(ssidIndex, bean)
        // The anonymous TypeToken subclass retains the generic response type.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
