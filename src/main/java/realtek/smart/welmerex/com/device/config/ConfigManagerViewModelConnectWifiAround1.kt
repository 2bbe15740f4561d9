/*
 * Handles a successful Wi-Fi relay connect reply by closing the loading dialog and then running
 * the success action; the reply body is ignored.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

internal class ConfigManagerViewModelConnectWifiAround1 (private val loading: LoadingDialog, private val success: () -> Unit): (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(response: QuickInstallResponse<QuickInstallData>) {
        // The dialog is closed before success runs, so it is already gone when the next step
        // starts.
        loading.finish()
        success.invoke()
    }
}
