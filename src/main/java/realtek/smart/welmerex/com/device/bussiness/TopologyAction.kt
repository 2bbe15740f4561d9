/*
 * Fetches the network topology with its own timeouts. Invoking it writes the socket and remote
 * timeouts into the caller's parameter object and asks ProductRequestDataCreator for the topology
 * request. It sends that request through the product service and returns the reply parsed as
 * TopologyResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class TopologyAction(private val params: ProductServiceParameter,
                               private val productService: ProductService) : Function0<QuickInstallResponse<TopologyResponse>> {
    /**
     * Sets the timeouts on the shared params before building the request, so they hold for this
     * call and any later reuse.
     */
    override fun invoke(): QuickInstallResponse<TopologyResponse> {
        params.soTimeout = ProductService.DEFAULT_TOPOLOGY_TIMEOUT
        // Remote limit is 10 seconds longer than the socket one, 30000 against 20000.
        params.remoteTimeout = 30000
        // The request takes no input, so every call sends the same body.
        val request = ProductRequestDataCreator.getTopology()
        return productService.execAction(false, params, request,
            object : TypeToken<QuickInstallResponse<TopologyResponse>>() {}.type)
    }
}
