/*
 * Reads the timer settings kept for one device by MAC and returns them parsed as
 * GreenNetDeviceTimerResponse. It implements Function0 directly, the same type the arrow-typed
 * actions use, and builds its reply type inline with an anonymous TypeToken in place of a named
 * type class.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

internal class GetGreenNetDevicesTimersAction(private val deviceFormatMac: String,
                                            private val productService: ProductService, private val params: ProductServiceParameter) :
    Function0<QuickInstallResponse<GreenNetDeviceTimerResponse>> {
    /**
     * Runs with the caller's params unchanged, so any timeouts set on the shared object earlier
     * still apply.
     */
    override fun invoke(): QuickInstallResponse<GreenNetDeviceTimerResponse> {
        // The MAC is passed as given; its format is whatever the request builder expects.
        val request = ProductRequestDataCreator.getGreenNetDevicesTimers(deviceFormatMac)
        // The anonymous TypeToken subclass is what keeps the nested generic type at runtime.
        return productService.execAction(false, params, request, object :
            TypeToken<QuickInstallResponse<GreenNetDeviceTimerResponse>>() {}.type)
    }
}
