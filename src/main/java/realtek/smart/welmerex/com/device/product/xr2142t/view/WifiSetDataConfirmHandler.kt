/*
 * After a successful save, posts a ProductWifiSettingsEvent on RxBus with the password from the
 * active form. It then shows an alert whose confirm click closes the screen through
 * WifiSetDataFinishAction.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.device.ProductWifiSettingsEvent
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

internal class WifiSetDataConfirmHandler(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy,
    private val activity: WifiSettingsActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // A failed save posts nothing and shows no alert, so the screen stays open.
        if (!success) return
        // Checked means combined mode, so the event carries the mWifiView password; otherwise it
        // carries the m2gWifiView password.
        if (strategy.mDoubleSwitchView.isChecked()) {
            RxBus.get().post(ProductWifiSettingsEvent(strategy.mWifiView.getWifiPassword()))
        } else {
            RxBus.get().post(ProductWifiSettingsEvent(strategy.m2gWifiView.getWifiPassword()))
        }
        MFDialogUtils.showAlertDialog(
            strRes(activity, R.string.product_router_wifi_settings_wifi_modify_dlg_title),
            strRes(activity, R.string.product_router_dlg_got_it),
            "",
            false
        ).sureClick(WifiSetDataFinishAction(activity)).show()
    }
}
