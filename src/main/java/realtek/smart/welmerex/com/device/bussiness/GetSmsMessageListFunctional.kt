package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * Invoked as a function; reads the SMS messages whose indexes the bean lists.
 */
internal class GetSmsMessageListFunctional(
    private val params: ProductServiceParameter, private val bean: SmsMessageIndexList, private val productService: ProductService
) : () -> QuickInstallResponse<SmsGetMessageListResponse> {

    override fun invoke(): QuickInstallResponse<SmsGetMessageListResponse> {
        // Same timeouts as sending an SMS; they persist on the caller's params object.
        params.soTimeout = ProductService.DEFAULT_SMS_HANDLE_TIMEOUT
        params.remoteTimeout = 40000
        val map = ProductRequestDataCreator.getSmsMessageList(bean)
        return productService.execAction(false, params, map,
            object : TypeToken<QuickInstallResponse<SmsGetMessageListResponse>>() {}.type)
    }
}
