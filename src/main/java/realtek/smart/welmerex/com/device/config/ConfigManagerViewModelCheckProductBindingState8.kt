/*
 * Success handler for the binding-state check: it closes the loading dialog and then publishes the
 * response's data, wrapped in a ConfigProductCheckViewBean, to the view model's
 * configProductState.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.HgBaseResponse
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelCheckProductBindingState8(
    private val loading: LoadingDialog,
    private val viewModel: ConfigManagerViewModel
) : Function1<QuickInstallResponse<HgBaseResponse>, Unit> {

    override fun invoke(response: QuickInstallResponse<HgBaseResponse>) {
        // The dialog is finished before the state is posted.
        loading.finish()
        viewModel.configProductState.postValue(ConfigProductCheckViewBean(response.data))
    }

}
