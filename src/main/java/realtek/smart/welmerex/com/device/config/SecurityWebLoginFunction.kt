/*
 * Chains a web login update after an earlier QuickInstallResponse step and ignores that response's
 * content. It returns the model's setWebLoginInfo ObservableSource with config parameters, which
 * fits a flatMap-style step.
 */
package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse

class SecurityWebLoginFunction(
    private val web: () -> Pair<String, String>,
    private val model: ConfigManagerViewModel
) : (QuickInstallResponse<QuickInstallData>) -> ObservableSource<out QuickInstallResponse<QuickInstallData>> {
    override fun invoke(p1: QuickInstallResponse<QuickInstallData>): ObservableSource<out QuickInstallResponse<QuickInstallData>> {
        // The pair is read at invoke time, so values entered after this function was built are
        // still used.
        val info = web()
        return model.productService.setWebLoginInfo(info.first, info.second, ProductServiceParameter.config())
    }
}
