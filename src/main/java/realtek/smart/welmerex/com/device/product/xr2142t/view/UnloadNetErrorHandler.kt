package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.Gravity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

/**
 * Error handler for a failed unload of the Qiyou accelerator: restores the installed state and shows a network error dialog.
 */
internal class UnloadNetErrorHandler(
    private val activity: X3GameAcceleratorActivity
) : Function1<Throwable, Unit> {

    /**
     * Shows the installed state again before the dialog, so the screen does not stay in a
     * half-unloaded state after the unload request fails.
     */
    override fun invoke(t: Throwable) {
        activity.installedState.show()
        MFDialogUtils.showConfirmDialog(
            strRes(activity, R.string.product_qiyou_game_accelerator_net_error),
            strRes(activity, R.string.product_qiyou_game_accelerator_net),
            strRes(activity, R.string.know),
            strRes(activity, R.string.product_qiyou_game_accelerator_unload_net_error_msg),
            msgGravity = Gravity.START
        ).sureClick(UnloadNetErrorSureClick(activity)).show()
    }
}
