/*
 * Fetches DHCP server settings selected by a type string, as a deferred call that returns the
 * reply parsed as DhcpServer.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class GetDhcpServerAction(
    private val type: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<DhcpServer> {
    /**
     * Builds the DHCP request from the type string and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<DhcpServer> {

        // The type field is read here, before the local val below shadows it with the reflection
        // Type.
        val bean = ProductRequestDataCreator.getDhcpServer(type)
        val type = DhcpServerType().type
        // params is passed through unchanged, so timeouts set earlier by other actions still
        // apply.
        return service.execAction(false, params, bean, type)
    }
}
