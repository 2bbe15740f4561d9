/*
 * Handles an install failure by putting the screen back in its uninstalled state. It then shows a
 * confirm dialog with the net error title, message and button texts, whose confirm click opens the
 * internet access settings screen.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.Gravity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

internal class InstallQiyouErrorHandler(
    private val activity: X3GameAcceleratorActivity
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // The Throwable is never inspected, so every failure gives the same state and the same
        // dialog.
        activity.uninstalledState.show()
        MFDialogUtils.showConfirmDialog(
            activity.strRes(
                R.string.product_qiyou_game_accelerator_net_error
            ),
            activity.strRes(R.string.product_qiyou_game_accelerator_net),
            activity.strRes(R.string.know),
            activity.strRes(R.string.product_qiyou_game_accelerator_install_net_error_msg),
            msgGravity = Gravity.START
        ).sureClick(InstallQiyouErrorDialogSettingsAction(activity)).show()
    }
}
