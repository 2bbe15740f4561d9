/*
 * Unlocks a SIM with its PUK as a deferred call that carries both codes. The reply has the same
 * SimCodeResponse shape as the PIN check.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class CheckSimPukCodeAction(
    private val puk: String,
    private val pin: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<SimCodeResponse> {
    /**
     * One call sends the PUK and the new PIN together in a single request.
     */
    override fun invoke(): QuickInstallResponse<SimCodeResponse> {
        // The PUK comes first and the new PIN second, matching the creator's parameter order.
        val map = ProductRequestDataCreator.checkSimPukCode(puk, pin)
        val type = CheckSimPukCodeType().type
        // Nothing here retries, so each invoke uses up one PUK attempt on whatever the reply
        // reports.
        return service.execAction(false, params, map, type)
    }
}
