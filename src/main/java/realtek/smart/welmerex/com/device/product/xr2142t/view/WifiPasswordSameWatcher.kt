/*
 * Text watcher for combined mode: while the double switch is on and "same" is selected, it copies
 * the mWifiView password into the administrator password. It always rechecks saving.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class WifiPasswordSameWatcher(
    private val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy
) : (CharSequence) -> Unit {
    override fun invoke(it: CharSequence) {
        if (strategy.mDoubleSwitchView.isChecked() && strategy.mAdministratorView.isWifiSameSelected()) {
            strategy.mAdministratorView.setAdministratorPassword(strategy.mWifiView.getWifiPassword())
        }
        strategy.checkSaveViewEnable()
    }
}
