/*
 * Wraps an image update request as a no-argument action. Invoking it builds the request through
 * updateImage and executes it through the owning service.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class UpdateImageAction(
    private val bean: UpdateImageRequest,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.updateImage(bean)
        // The anonymous TypeToken subclass keeps the generic response type for execAction.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
