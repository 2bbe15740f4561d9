/*
 * Delivers a frequency-band lock detail request when invoked: the LockFrequencyBandDetailRequest
 * bean is mapped into the request body and sent by the product service with the shared parameters,
 * and the reply is returned parsed as QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//指定频段设备下发
internal class SetLockFrequencyBandDetailAction (private val bean: LockFrequencyBandDetailRequest,
                                              private val service: ProductService,
                                              private val params: ProductServiceParameter) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Builds the band-detail request from the bean at call time; the typed reply is returned to
     * the caller unchanged.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map : Map<String, Any?> = ProductRequestDataCreator.setLockFrequencyBandDetail(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
