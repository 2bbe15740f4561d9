/*
 * Runs one fiLink state change on demand: the state string goes to ProductRequestDataCreator, and
 * the resulting map is sent through the product service with the shared parameters, returning the
 * typed reply as parsed.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置fiLinkState
internal class SetFiLinkStateAction(private val state: String,
                                 private val service: ProductService,
                                 private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Reads state only here, so one instance sends the same value on every call; no check is made
     * on the string.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setFiLinkState(state)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
