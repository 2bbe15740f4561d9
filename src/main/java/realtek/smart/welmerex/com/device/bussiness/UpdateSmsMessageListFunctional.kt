/*
 * Updates the SMS message list when invoked: the SmsMessageIndexList bean is mapped into the
 * request, sent by the owning product service with the given parameters, and the reply is returned
 * parsed as QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * Deferred request updating the SMS message list.
 */
internal class UpdateSmsMessageListFunctional(
    private val bean: SmsMessageIndexList,
    private val owner: ProductService,
    private val params: ProductServiceParameter,
) : () -> QuickInstallResponse<QuickInstallData> {

    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        // The index list in bean selects which messages the update covers.
        val requestData = ProductRequestDataCreator.updateSmsMessageList(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return owner.execAction(false, params, requestData, type)
    }
}
