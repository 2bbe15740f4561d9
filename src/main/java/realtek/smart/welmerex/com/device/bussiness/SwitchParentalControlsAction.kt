/*
 * Wraps a parental-control switch as a no-argument action. The enable string is passed unchanged
 * to the request builder, and the request runs through the owning service.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class SwitchParentalControlsAction(
    private val enable: String,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val requestData = ProductRequestDataCreator.switchParentalControls(enable)
        // The anonymous TypeToken subclass keeps the generic response type for execAction.
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
