/*
 * Turns a no-argument success lambda into a QuickInstallResponse handler; the response content is
 * ignored and only the call itself signals success.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

class SecuritySuccessHandler(private val success: () -> Unit) : (QuickInstallResponse<QuickInstallData>) -> Unit {
    override fun invoke(p1: QuickInstallResponse<QuickInstallData>) {
        success()
    }
}
