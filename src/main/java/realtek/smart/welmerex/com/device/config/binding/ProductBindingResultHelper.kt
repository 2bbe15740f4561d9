/*
 * Shows a result prompt only when device binding failed: a successful bean returns with no UI, and
 * a failure is passed to ChineseProductBindingResult under FRAGMENT_TAG.
 */
package realtek.smart.welmerex.com.device.config.binding

import androidx.fragment.app.FragmentManager
import realtek.smart.welmerex.com.device.MifonHomeBindingDeviceBean

object ProductBindingResultHelper {

    const val FRAGMENT_TAG = "ProductBindingResultHelperFragmentTag"

    fun bindingResultProcess(mgr: FragmentManager, device: MifonHomeBindingDeviceBean) {
        if (device.isBindingSuccess) return

        // 中文提示
        ChineseProductBindingResult(FRAGMENT_TAG).bindingResultProcess(mgr, device)
    }
}
