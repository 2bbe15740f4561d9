/*
 * Applies the final unload response. Status "2" switches the screen to its uninstalled state and
 * shows a top success message. Any other status restores the installed state.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.QiyouStatus
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.util.LoadingUtils

internal class UnloadQiyouResultHandler(
    private val activity: X3GameAcceleratorActivity
) : (QuickInstallResponse<QiyouStatus>) -> Unit {
    override fun invoke(data: QuickInstallResponse<QiyouStatus>) {
        // A null data gives null here, which is not equal to "2", so a missing payload counts as
        // still installed.
        if (data.data?.qiyouStatus == "2") {
            activity.uninstalledState.show()
            LoadingUtils.showTopWithSuccess(
                activity.strRes(
                    R.string.product_qiyou_game_accelerator_unload_success
                )
            )
        } else {
            activity.installedState.show()
        }
    }
}
