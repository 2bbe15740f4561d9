/*
 * Fetches the SMS messages named by an index list and parses them as SmsGetMessageListResponse.
 * Before sending, it raises the socket and remote timeouts on params to the same values that
 * SendSmsMessageFunctional sets.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

/**
 * The constructor takes params first and the service last, unlike most actions here, which take
 * params last.
 */
internal class GetSmsMessageListFunctional(private val params: ProductServiceParameter,
                                     private val bean: SmsMessageIndexList,
                                     private val productService: ProductService) :
    Function0<QuickInstallResponse<SmsGetMessageListResponse>> {
    override fun invoke(): QuickInstallResponse<SmsGetMessageListResponse> {
        // Writes into the shared params, so these longer timeouts stay in effect for any later
        // request that reuses this object.
        params.soTimeout = ProductService.DEFAULT_SMS_HANDLE_TIMEOUT
        // The remote limit is 10 seconds above the socket limit, 40000 against 30000.
        params.remoteTimeout = 40000
        // The request is built only after both timeouts are in place, so the call below already
        // runs with them.
        val request = ProductRequestDataCreator.getSmsMessageList(bean)
        return productService.execAction(false, params, request, object :
            TypeToken<QuickInstallResponse<SmsGetMessageListResponse>>() {}.type)
    }
}
