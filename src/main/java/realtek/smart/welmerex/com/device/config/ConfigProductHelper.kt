package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.device.widget.getWifiPasswordStrength

object ConfigProductHelper {

    /**
     * 获取WIFI密码强度
     */
    fun getWifiPasswordStrength(password: String?): Int {
        // Null is passed through unchanged; the String? extension decides the strength for it.
        return getWifiPasswordStrength(password)
    }

}
