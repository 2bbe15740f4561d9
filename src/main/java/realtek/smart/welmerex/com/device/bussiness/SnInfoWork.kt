/*
 * Runs a serial-number query as a no-argument task: it applies the SN socket timeout to the given
 * parameters, builds the SN request, then executes it through ProductService.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class SnInfoWork(private val params: ProductServiceParameter,
                          private val productService: ProductService) :
    Function0<QuickInstallResponse<SnResponse>> {
    override fun invoke(): QuickInstallResponse<SnResponse> {
        // This writes to the caller's parameter object itself, so later requests using the same
        // params keep this timeout.
        params.soTimeout = ProductService.DEFAULT_SN_INFO_SO_TIMEOUT
        val request = ProductRequestDataCreator.getSnInfo()
        return productService.execAction(true, params, request,
            object : TypeToken<QuickInstallResponse<SnResponse>>() {}.type)
    }
}
