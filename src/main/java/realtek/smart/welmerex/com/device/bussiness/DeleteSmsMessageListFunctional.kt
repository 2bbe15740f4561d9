/*
 * Deletes every SMS whose index is in a SmsMessageIndexList, as one deferred request. The timeouts
 * are not raised here as the SMS send and list calls raise them, so the current values in params
 * apply.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class DeleteSmsMessageListFunctional(
    private val bean: SmsMessageIndexList,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Sends one delete for every index in the list and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The index list becomes the request map, so a single call removes every listed message.
        val map = ProductRequestDataCreator.deleteSmsMessageList(bean)
        val type = DeleteSmsMessageListType().type
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
