/*
 * Switches the Wi-Fi settings between one combined form (mWifiView) and separate m2gWifiView and
 * m5gWifiView forms. It works as a (Unit) -> Unit click callback that reads and writes the views
 * held by the strategy. Whichever layout becomes visible is filled from the one being hidden, and
 * the administrator "same" label text changes to match.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.view.View
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R

class WifiDoubleSwitchClickHandler(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy,
    private val activity: WifiSettingsActivity
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // The switch is flipped first, so the branch below reads the new state: checked means
        // combined mode.
        strategy.mDoubleSwitchView.setChecked(!strategy.mDoubleSwitchView.isChecked())
        if (strategy.mDoubleSwitchView.isChecked()) {
            strategy.mWifiView.visibility = View.VISIBLE
            strategy.m25gWifiContainer.visibility = View.GONE
            strategy.mAdministratorView.setWifiSameText(
                strRes(activity, R.string.product_router_wifi_settings_web_password_same_button)
            )
            strategy.mWifiView.apply {
                // Only m2gWifiView is copied into the combined form, so any m5gWifiView values are
                // dropped.
                setWifiSSid(strategy.m2gWifiView.getWifiSsid())
                setWifiPassword(strategy.m2gWifiView.getWifiPassword())
                wifiHide = strategy.m2gWifiView.wifiHide
            }
        } else {
            strategy.mWifiView.visibility = View.GONE
            strategy.m25gWifiContainer.visibility = View.VISIBLE
            strategy.mAdministratorView.setWifiSameText(
                strRes(activity, R.string.product_router_wifi_settings_web_password_same_button2)
            )
            strategy.m2gWifiView.apply {
                setWifiEnable(true)
                setWifiSSid(strategy.mWifiView.getWifiSsid())
                setWifiPassword(strategy.mWifiView.getWifiPassword())
                wifiHide = strategy.mWifiView.wifiHide
            }
            strategy.m5gWifiView.apply {
                setWifiEnable(true)
                // Each split form is re-enabled and seeded from the combined form; for example,
                // SSID "Home" gives "Home-5G" here.
                setWifiSSid(strategy.mWifiView.getWifiSsid() + "-5G")
                setWifiPassword(strategy.mWifiView.getWifiPassword())
                wifiHide = strategy.mWifiView.wifiHide
            }
        }
        // Runs after either branch so the save state reflects the values just copied.
        strategy.checkSaveViewEnable()
    }
}
