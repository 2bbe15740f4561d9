/*
 * Text watcher for separate mode: while the double switch is off and "same" is selected, it copies
 * the m2gWifiView password into the administrator password. It always rechecks saving.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class WifiGhzPasswordSameWatcher(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy
) : (CharSequence) -> Unit {
    override fun invoke(it: CharSequence) {
        if (!strategy.mDoubleSwitchView.isChecked() && strategy.mAdministratorView.isWifiSameSelected()) {
            strategy.mAdministratorView.setAdministratorPassword(strategy.m2gWifiView.getWifiPassword())
        }
        strategy.checkSaveViewEnable()
    }
}
