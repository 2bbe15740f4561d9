/*
 * Takes a loaded WifiResponse and stores two separate view-model copies in the strategy, one to
 * edit and one as a backup. It then lets the strategy fill its views.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.bussiness.WifiResponse

internal class WifiGetDataSuccessHandler(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy,
    private val activity: WifiSettingsActivity
) : (WifiResponse) -> Unit {
    override fun invoke(wifi: WifiResponse) {
        strategy.mWifi = activity.mViewModel.copyWifi(wifi)
        strategy.mWifiBackup = activity.mViewModel.copyWifi(wifi)
        strategy.onParseWifiData(wifi)
    }
}
