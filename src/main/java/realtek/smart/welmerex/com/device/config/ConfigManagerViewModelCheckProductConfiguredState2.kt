/*
 * Receives a configured flag and passes it to the config callback. It then opens the administrator
 * screen when the flag is true, or the security settings screen when it is false.
 */
package realtek.smart.welmerex.com.device.config

import android.content.Context
import android.content.Intent
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeAdministratorActivity
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeSecuritySettingsActivity

internal class ConfigManagerViewModelCheckProductConfiguredState2(
    private val config: (Boolean) -> Unit,
    private val ctx: Context
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // The callback runs before either activity starts, whatever the flag.
        config(it)
        if (it) {
            ctx.startActivity(Intent(ctx, ConfigSafeAdministratorActivity::class.java))
        } else {
            ctx.startActivity(Intent(ctx, ConfigSafeSecuritySettingsActivity::class.java))
        }
    }
}
