/*
 * Sends one SMS when invoked and parses the reply as SmsSendMessageResponse. It first raises the
 * socket and remote timeouts, the same pair that GetSmsMessageListFunctional sets.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * Invoked as a function; sends one SMS described by the request bean.
 */
internal class SendSmsMessageFunctional(
    private val params: ProductServiceParameter, private val bean: SmsSendMessageRequest, private val productService: ProductService
) : () -> QuickInstallResponse<SmsSendMessageResponse> {

    override fun invoke(): QuickInstallResponse<SmsSendMessageResponse> {
        // Both timeouts are set on the caller's params object and persist after this call; remote
        // is the longer of the two.
        params.soTimeout = ProductService.DEFAULT_SMS_HANDLE_TIMEOUT
        params.remoteTimeout = 40000
        // The map is built only after the timeouts are set, and the reply type comes from a new
        // SendSmsMessageType on each call.
        val map = ProductRequestDataCreator.sendSmsMessage(bean)
        return productService.execAction(false, params, map, SendSmsMessageType().type)
    }
}
