/*
 * Chains a WiFi settings update after the device's current WiFi list has been fetched. On invoke
 * it reads the form values from wifi(), rewrites the matching entries of the fetched WifiResponse
 * in place, and sends that same response object back through the model's setWifiInfoList with
 * config parameters.
 */
package realtek.smart.welmerex.com.device.config

import io.reactivex.rxjava3.core.ObservableSource
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.QuickInstallResponse
import realtek.smart.welmerex.com.device.bussiness.WifiResponse
import realtek.smart.welmerex.com.device.util.WifiSecurityUtils

class SecurityWifiUpdateFunction(
    private val wifi: () -> ConfigWifiViewBean,
    private val model: ConfigManagerViewModel
) : (QuickInstallResponse<WifiResponse>) -> ObservableSource<out QuickInstallResponse<QuickInstallData>> {
    override fun invoke(p1: QuickInstallResponse<WifiResponse>): ObservableSource<out QuickInstallResponse<QuickInstallData>> {
        val bean = wifi()
        // If data is null, this throws and the chain fails before anything is sent.
        val response = p1.data!!
        // Only entries matched by the when below are kept; any other SSID index is left out of the
        // list sent back.
        val wifis = ArrayList<WifiResponse.Wifi>()
        response.getWifis()?.forEach {
            when (it.getSsidIndex()) {
                @Suppress("SpellCheckingInspection")
                "1" -> {
                    it.setEnable(true)
                    it.setSsid(bean.ssid2g)
                    it.setPassword(bean.password2g)
                    // The encryption mode is derived from the new password and the entry's current
                    // mode through WifiSecurityUtils.
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(
                        bean.password2g,
                        it.getEncrypt()
                    ))
                    wifis.add(it)
                }

                // The 5G index comes from the model at runtime. If it also returned "1", the first
                // branch would win, because when checks its branches from the top.
                model.get5gWifiIndex() -> {
                    it.setEnable(true)
                    it.setSsid(bean.ssid5g)
                    it.setPassword(bean.password5g)
                    it.setEncrypt(WifiSecurityUtils.getWifiEncrypt(
                        bean.password5g,
                        it.getEncrypt()
                    ))
                    wifis.add(it)
                }
            }
        }
        // The dual-band flag is copied from the form onto the same response object.
        response.setDoubleBandEnable(bean.doubleBand)
        // Replaces the fetched list; for example, entries "1", "2" and "3" with a 5G index of "2"
        // go out as two entries.
        response.setWifis(wifis)
        return model.productService.setWifiInfoList(response, ProductServiceParameter.config())
    }
}
