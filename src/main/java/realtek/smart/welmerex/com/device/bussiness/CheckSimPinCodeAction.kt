/*
 * Packages a SIM PIN check as a deferred call. Each invoke sends the PIN held since construction
 * and returns the reply typed as SimCodeResponse.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class CheckSimPinCodeAction(
    private val pin: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<SimCodeResponse> {
    /**
     * Builds the PIN check request and parses the reply as a SimCodeResponse.
     */
    override fun invoke(): QuickInstallResponse<SimCodeResponse> {
        val map = ProductRequestDataCreator.checkSimPinCode(pin)
        val type = CheckSimPinCodeType().type
        // The same params object is passed through, so any timeouts set on it earlier still apply.
        return service.execAction(false, params, map, type)
    }
}
