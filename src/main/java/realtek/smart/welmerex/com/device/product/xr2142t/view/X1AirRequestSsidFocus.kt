/*
 * A callback for X1AirStrategy that requests SSID focus on mWifiView when the response has double
 * band enabled, and otherwise on m2gWifiView.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.bussiness.WifiResponse

internal class X1AirRequestSsidFocus(val response: WifiResponse, val strategy: WifiSettingsActivity.X1AirStrategy) : () -> Unit {
    override fun invoke() {
        if (response.isDoubleBandEnable()) {
            strategy.mWifiView.requestSsidFocus();
        } else {
            strategy.m2gWifiView.requestSsidFocus();
        }
    }
}
