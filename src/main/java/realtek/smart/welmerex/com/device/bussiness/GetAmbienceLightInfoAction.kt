/*
 * Asks for the ambience light state of the device at an IP address and returns the reply parsed as
 * AmbienceLightInfo.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class GetAmbienceLightInfoAction(
    private val ip: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<AmbienceLightInfo> {
    /**
     * Queries the ambience light state for one IP and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<AmbienceLightInfo> {
        // The IP goes into the request map that selects which device to query.
        val bean = ProductRequestDataCreator.getAmbienceLightInfo(ip)
        val type = AmbienceLightInfoType().type
        // The local named bean is the request map built by the creator.
        return service.execAction(false, params, bean, type)
    }
}
