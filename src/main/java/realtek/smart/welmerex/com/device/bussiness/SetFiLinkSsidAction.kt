/*
 * Wraps one fiLink SSID setting as a reusable task: when called, it has ProductRequestDataCreator
 * build the request map from the enable string and returns the product service's reply, parsed
 * into the typed response that the token names.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置fiLinkSsid
internal class SetFiLinkSsidAction(private val enable: String,
                                private val service: ProductService,
                                private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Builds the request when invoked, not at construction, so the enable flag is passed to
     * setFiLinkSsid as given each time this runs.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setFiLinkSsid(enable)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
