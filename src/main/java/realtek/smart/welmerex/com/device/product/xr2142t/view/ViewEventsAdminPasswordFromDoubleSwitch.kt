/*
 * A callback that copies a Wi-Fi password into the administrator password: from mWifiView when the
 * double switch is checked, otherwise from m2gWifiView.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class ViewEventsAdminPasswordFromDoubleSwitch(val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy) :    () -> Unit {
    override fun invoke() {
        // The switch is read at call time, so its current position decides the source.
        if (strategy.mDoubleSwitchView.isChecked) {
            strategy.mAdministratorView.setAdministratorPassword(strategy.mWifiView.getWifiPassword());
        } else {
            strategy.mAdministratorView.setAdministratorPassword(strategy.m2gWifiView.getWifiPassword());
        }
    }
}
