/*
 * Success callback for a rule delete: shows the delete-success message, drops the deleted rule
 * from the cached response locally, then republishes that same object on the main LiveData so
 * observers redraw without reloading.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import kotlin.Result

import realtek.smart.welmerex.com.core.util.removePredicate
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class DeleteParentalControlsSuccess(
    private val loading: LoadingDialog,
    private val data: ParentalControlsResponse,
    private val id: String,
    private val ruleName: String
) : (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(it: QuickInstallResponse<QuickInstallData>) {
        loading.showSuccess(strRes(R.string.product_router_loading_delete_success))
        // Edits rules in place through removePredicate with the id-and-name filter; nothing
        // happens when rules is null.
        data.rules?.removePredicate(DeleteParentalControlsRuleFilter(id, ruleName))
        ParentalControlsViewModel.mainLiveData.value = Result.success(data)
    }
}
