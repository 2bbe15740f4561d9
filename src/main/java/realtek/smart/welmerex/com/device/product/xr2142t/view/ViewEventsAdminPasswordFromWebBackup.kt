/*
 * A callback that copies the password held in the strategy's mWebBackup into the administrator
 * view.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

internal class ViewEventsAdminPasswordFromWebBackup(val strategy: WifiSettingsActivity.AbsWifiSettingsStrategy): () -> Unit {
    override fun invoke() {
        strategy.mAdministratorView.setAdministratorPassword(strategy.mWebBackup.password);
    }

}
