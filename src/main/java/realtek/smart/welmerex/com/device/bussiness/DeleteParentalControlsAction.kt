/*
 * Deletes one parental control rule through a deferred call that carries the rule's id and name.
 * Invoking it twice sends the delete twice.
 */
package realtek.smart.welmerex.com.device.bussiness

internal class DeleteParentalControlsAction(
    private val id: String,
    private val ruleName: String,
    private val service: ProductService,
    private val params: ProductServiceParameter
) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Sends a delete for one parental control rule and returns the parsed reply.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // Both the rule id and the rule name go into the request, in that order.
        val map = ProductRequestDataCreator.deleteParentalControls(id, ruleName)
        val type = DeleteParentalControlsType().type
        // The reply is parsed as a QuickInstallData status, which holds no rule data.
        return service.execAction(
            false,
            params,
            map,
            type
        )
    }
}
