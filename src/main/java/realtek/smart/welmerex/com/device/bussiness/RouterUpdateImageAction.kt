/*
 * Wraps a router image update as a no-argument action that returns its response. Invoking it
 * builds request data from the bean and runs it through the owning service.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class RouterUpdateImageAction(
    private val bean: RouterUpdateImageRequest,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.updateImage(bean)
        // The anonymous TypeToken keeps the full generic response type for parsing.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
