/*
 * Sends the game Wi-Fi settings held in a RouterGameWifiInfo bean: on each call
 * ProductRequestDataCreator turns the bean into a request map, and the product service posts it
 * and returns the typed reply.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.reflect.TypeToken

//设置游戏wifi
internal class SetGameWifiAction(private val bean: RouterGameWifiInfo,
                              private val service: ProductService,
                              private val params: ProductServiceParameter) :
    () -> QuickInstallResponse<QuickInstallData> {
    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime so Gson can parse
     * QuickInstallData inside the response.
     */
    override fun invoke(): QuickInstallResponse<QuickInstallData> {
        val map: Map<String, Any?> = ProductRequestDataCreator.setGameWifi(bean)
        val type = object : TypeToken<QuickInstallResponse<QuickInstallData>>() {}.type
        return service.execAction(false, params, map, type)
    }
}
