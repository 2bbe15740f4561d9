/*
 * A static help screen that only supplies its layout to BaseConfigActivity and adds no behaviour
 * of its own.
 */
package realtek.smart.welmerex.com.device.config.binding

import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity

class ConfigSimpleConnectionMethodHelperActivity : BaseConfigActivity() {

    override fun getContentLayoutId(): Int = R.layout.config_simple_connection_method_helper_activity
}
