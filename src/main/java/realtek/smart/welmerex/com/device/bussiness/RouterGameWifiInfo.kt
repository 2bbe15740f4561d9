/*
 * Carries one Wi-Fi network's settings as Gson-mapped string fields and is Serializable, so the
 * whole object can be passed on; isEnable and setEnable convert the Enable flag between a Boolean
 * and its text form.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RouterGameWifiInfo(@SerializedName("SSID") var ssid: String? = null
                              ,@SerializedName("PWD") var pwd: String? = null
                              ,@SerializedName("ENCRYPT") var encrypt: String? = null
                              ,@SerializedName("PowerLevel") var powerLevel: String? = null
                              ,@SerializedName("Channel") var channel: String? = null
                              ,@SerializedName("UsedChannel") var usedChannel: String? = null
                              ,@SerializedName("Bandwidth") var bandwidth: String? = null
                              ,@SerializedName("AdvertisementEnable") var advertisementEnable: String? = null
                              ,@SerializedName("Mode") var mode: String? = null
                              ,@SerializedName("Beamforming") var beamForming: String? = null
                              ,@SerializedName("Enable") var enable: String? = null) : QuickInstallData(), Serializable {

    /**
     * Returns true only for the exact text "1"; null, "0" or any other value counts as disabled.
     */
    fun isEnable(): Boolean {
        return "1" == enable
    }

    /**
     * Writes "1" or "0", the only two values that isEnable tells apart.
     */
    fun setEnable(open: Boolean) {
        enable = if (open) "1" else "0"
    }
}
