/*
 * Switches frequency-band locking through the product service when invoked.
 * ProductRequestDataCreator maps the LockFrequencyBandEnableRequest bean to the request body.
 * execAction sends it with the caller's parameters and parses the reply into the same
 * QuickInstallData response the other setting actions return.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//指定频段开关
internal class SetLockFrequencyBandEnableAction (private val bean: LockFrequencyBandEnableRequest,
                                              private val service: ProductService,
                                              private val params: ProductServiceParameter) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Toggling band locking uses the same request path as the detail action, differing only in
     * which creator method builds the map.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map : Map<String, Any?> = ProductRequestDataCreator.setLockFrequencyBandEnable(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
