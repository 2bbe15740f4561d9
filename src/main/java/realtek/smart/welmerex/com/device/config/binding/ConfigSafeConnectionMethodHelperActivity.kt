/*
 * Shows a static help page for the connection choice and supplies only its layout to
 * BaseConfigActivity.
 */
package realtek.smart.welmerex.com.device.config.binding

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity

class ConfigSafeConnectionMethodHelperActivity : BaseConfigActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.config_safe_connection_method_helper_activity
    }
}
