/*
 * Wraps a list of Wi-Fi timer entries as a no-argument action. Invoking it builds one request from
 * the whole list and returns the device's WifiTimerResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class SetWifiTimedAction(
    private val list: List<WifiTimerResponse.WifiTimed>,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<WifiTimerResponse> {

    override fun invoke(): QuickInstallResponse<WifiTimerResponse> {
        val requestData = ProductRequestDataCreator.setWifiTimed(list)
        // Unlike the sibling actions, the response is parsed as WifiTimerResponse, not
        // QuickInstallData.
        val type = object : TypeToken<QuickInstallResponse<WifiTimerResponse>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
