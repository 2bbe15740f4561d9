/*
 * Handles the router's mesh status before Wi-Fi relay setup. It closes the loading dialog first.
 * If mesh is on, an alert blocks relay setup; otherwise a confirmation dialog is shown, and
 * success runs only from its sure button.
 */
package realtek.smart.welmerex.com.device.config

import androidx.fragment.app.FragmentActivity
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.RouterMeshInfo
import realtek.smart.welmerex.com.widget.util.MFDialogUtils
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelCheckRouterWifiRelayStatus1(
    private val loading: LoadingDialog,
    private val ctx: FragmentActivity,
    private val success: () -> Unit
) : Function1<QuickInstallResponse<RouterMeshInfo>, Unit> {

    override fun invoke(p1: QuickInstallResponse<RouterMeshInfo>) {
        loading.finish()
        // Only the exact string "1" takes the alert branch; any other value, such as "0", leads to
        // the confirmation dialog. A null data throws here, after the dialog has already been
        // finished.
        if (p1.data!!.meshEnable == "1") {
            MFDialogUtils.showAlertDialog(
                "当前为Mesh模式，若需要使用Wi-Fi中继，请先解除Mesh组网",
                "知道了"
            )
                .show()
        } else {
            // The confirmation dialog is shown on ctx, while the alert above is shown without it.
            MFDialogUtils.showConfirmDialog(
                "是否继续配置Wi-Fi中继？",
                strRes(R.string.go_on), strRes(R.string.cancel),
                "配置成Wi-Fi中继后:\n" + "路由器部分功能（游戏加速、防火墙等）将无法使用。"
            )
                .sureClick {
                    success()
                }.show(ctx)
        }
    }

}
