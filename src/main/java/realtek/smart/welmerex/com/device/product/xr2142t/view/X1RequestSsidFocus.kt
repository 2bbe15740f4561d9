/*
 * A callback for X1Strategy that focuses mWifiView's SSID when the stored response has double band
 * enabled, and otherwise m2gWifiView's SSID.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.bussiness.WifiResponse

internal class X1RequestSsidFocus(val response: WifiResponse, val strategy: WifiSettingsActivity.X1Strategy) : () -> Unit {
    override fun invoke() {
        // The response is the one captured at construction.
        if (response.isDoubleBandEnable()) {
            strategy.mWifiView.requestSsidFocus();
        } else {
            strategy.m2gWifiView.requestSsidFocus();
        }
    }
}
