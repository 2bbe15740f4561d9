/*
 * Sends a router name as HgBaseInfo on demand: ProductRequestDataCreator maps the name string into
 * a request, and the product service sends it with the given parameters and returns its typed
 * reply.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置HgBaseInfo
internal class SetHgBaseInfoAction(private val routerName: String,
                                private val service: ProductService,
                                private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Only the router name is sent; the reply is parsed as a generic QuickInstallData and returned
     * without inspection.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // An empty name is not rejected here; whatever the string holds is mapped.
        val map: Map<String, Any?> = ProductRequestDataCreator.setHgBaseInfo(routerName)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
