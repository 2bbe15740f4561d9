package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.widget.getWifiPasswordStrength as widgetWifiPasswordStrength

object ConfigProductHelper {

    /**
     * 获取WIFI密码强度
     */
    fun getWifiPasswordStrength(password: String?): Int {
        // Null is passed through unchanged; the widget's function decides the strength for it.
        return widgetWifiPasswordStrength(password)
    }

}
