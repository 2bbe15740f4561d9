/*
 * Keeps a copy of the received web login data as the strategy's backup, then hands the original to
 * the strategy to parse.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.bussiness.WebLoginResponse

internal class WifiGetWebDataHandler(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy
) : (WebLoginResponse) -> Unit {
    override fun invoke(web: WebLoginResponse) {
        strategy.mWebBackup = web.copy()
        strategy.onParseWebData(web)
    }
}
