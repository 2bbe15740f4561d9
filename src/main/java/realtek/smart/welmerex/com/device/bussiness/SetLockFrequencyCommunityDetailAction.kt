/*
 * Sends a community lock detail request on demand: the LockFrequencyCommunityDetailRequest bean
 * becomes a request map, and the product service sends it under the given parameters. The parsed
 * reply is handed straight back, so the caller must read any failure status itself.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//指定小区设备下发
internal class SetLockFrequencyCommunityDetailAction (private val bean: LockFrequencyCommunityDetailRequest,
                                              private val service: ProductService,
                                              private val params: ProductServiceParameter) : () -> QuickInstallResponse<QuickInstallData> {
    /**
     * Mirrors the band-detail action but for communities; the map comes from
     * setLockFrequencyCommunityDetail and the reply token is QuickInstallData.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map : Map<String, Any?> = ProductRequestDataCreator.setLockFrequencyCommunityDetail(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
