/*
 * Handles a router new-version status result. It disposes the pending subscription and, on the
 * first fetch, shows a confirm dialog when an update is flagged. The dialog is stored on the
 * activity. Its confirm button opens the update screen through NewVersionSureAction, and its
 * dismissal clears the stored reference through NewVersionDismissAction.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import io.reactivex.rxjava3.disposables.Disposable
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.business.DeviceHelper
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

internal class NewVersionStatusHandler(
    private val disposable: Disposable?,
    private val activity: HomeActivity
) : (Boolean) -> Unit {

    override fun invoke(firstGet: Boolean) {
        // Disposed first, whatever firstGet is, so the subscription stops after one result.
        disposable?.dispose()
        if (firstGet) {
            val routerNewVersionStatus = DeviceHelper.getRouterNewVersionStatus()
            val showTips: Boolean = routerNewVersionStatus.second
            val newVersion: String = routerNewVersionStatus.third
            // An empty version string suppresses the dialog even when tips are flagged.
            if (showTips && newVersion.isNotEmpty()) {
                this.activity.mRouterNewestTipsDialog = MFDialogUtils.showConfirmDialog(
                    activity.strRes(R.string.product_router_new_version_dlg_title, newVersion),
                    activity.strRes(R.string.product_router_dlg_sure),
                    activity.strRes(R.string.product_router_dlg_cancel),
                    null,
                    false
                ).sureClick(NewVersionSureAction(this.activity))
                    .dismissClick(NewVersionDismissAction(this.activity))
                    .show()
            }
        }
    }
}
