/*
 * Defers a firewall setting until invoked: the enable string becomes the request map, which the
 * product service sends, and the reply comes back parsed as QuickInstallData with no further
 * handling.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置firewall
internal class SetFirewallAction(private val enable: String,
                              private val service: ProductService,
                              private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Returns whatever execAction yields; the first argument is false here as in every action in
     * this package.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setFirewall(enable)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        // No exception from execAction is caught here, so it reaches the caller.
        return service.execAction(false, params, map, type)
    }
}
