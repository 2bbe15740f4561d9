/*
 * Queries the settings of one WAN connection by name and parses the reply as WanResponse through
 * an inline TypeToken. Each invoke sends a new request with the caller's params.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class GetWanInfoAction(private val wanName: String,
                              private val productService: ProductService,
                              private val params: ProductServiceParameter) : Function0<QuickInstallResponse<WanResponse>> {
    /**
     * Uses the caller's params as they stand; no timeout is set here.
     */
    override fun invoke(): QuickInstallResponse<WanResponse> {
        // The WAN name is passed through untouched to pick the connection being queried.
        val request = ProductRequestDataCreator.getWanInfo(wanName)
        return productService.execAction(false, params, request,
            object : TypeToken<QuickInstallResponse<WanResponse>>() {}.type)
    }
}
