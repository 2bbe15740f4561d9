/*
 * Takes the same UpdateImageRequest as UpdateImageAction but builds it through updateImmediate.
 * The resulting request runs through the owning service's execAction.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class UpdateImmediateAction(
    private val bean: UpdateImageRequest,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.updateImmediate(bean)
        // The anonymous TypeToken subclass keeps the generic response type for execAction.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
