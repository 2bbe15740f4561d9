/*
 * Supplies the content of an AbsMFWifiDetailWidget by overriding setLayout to set vertical
 * orientation and inflate the Wi-Fi close layout into itself.
 */
package realtek.smart.welmerex.com.device.widget

import android.content.Context
import android.util.AttributeSet
import realtek.smart.welmerex.com.device.R

class MFWifiCloseWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsMFWifiDetailWidget(context, attrs, defStyleAttr) {
    override fun setLayout() {
        orientation = VERTICAL
        inflate(context, R.layout.product_mf_wifi_close_widget, this)
    }
}
