/*
 * Holds guest Wi-Fi settings that Gson maps from JSON keys such as Enable, SSID and PWD. Every
 * field is a nullable string, and the class extends QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class GuestWifiResponse(
    /**
     * 是否启用访客网络 1开启 0关闭
     */
    @SerializedName("Enable") var enable: String? = null,
    /**
     * 访客网络SSID
     */
    @SerializedName("SSID") var ssid: String? = null,
    /**
     * 持续时间
     */
    @SerializedName("ContinueTime") var duration: String? = null,
    /**
     * WiFi密码
     */
    @SerializedName("PWD") var password: String? = null,
    /**
     * 加密方式
     */
    @SerializedName("ENCRYPT") var encrypt: String? = null,
    /**
     * 频段
     */
    @SerializedName("Band") var band: String? = null,
    /**
     * 模式
     */
    @SerializedName("Mode") var mode: String? = null,
    /**
     * 是否开启热点广播
     */
    @SerializedName("AdvertisementEnable") var advertisementEnable: String? = null
) : QuickInstallData() {
    /**
     * Returns true only when enable is exactly "1"; null, "0" or any other text counts as
     * disabled.
     */
    fun isEnable(): Boolean {
        return "1" == enable;
    }

    /**
     * Writes "1" or "0", so a later isEnable call returns the same flag.
     */
    fun setEnable(open: Boolean) {
        enable = if (open) "1" else "0"
    }
}
