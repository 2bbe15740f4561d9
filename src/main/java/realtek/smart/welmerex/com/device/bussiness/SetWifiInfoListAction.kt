/*
 * Wraps a Wi-Fi info list update as a no-argument action. Invoking it builds request data from the
 * bean and executes it on the owning ProductService.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class SetWifiInfoListAction(
    private val bean: WifiResponse,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.setWifiInfoList(bean)
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
