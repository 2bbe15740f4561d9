/*
 * Wraps the deletion of the SMS messages described by a SmsDeleteMessageRequest as a no-argument
 * function. Unlike the SMS send and list calls, it leaves the timeouts in params unchanged.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class DeleteSmsMessageFunctional(
    private val bean: SmsDeleteMessageRequest,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Deletes the messages described by the bean and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The whole request bean is turned into the map, so every field in it is sent.
        val map = ProductRequestDataCreator.deleteSmsMessage(bean)
        val type = DeleteSmsMessageType().type
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
