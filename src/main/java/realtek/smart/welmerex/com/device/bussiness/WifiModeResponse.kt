/*
 * Holds one Wi-Fi mode record that Gson maps to and from JSON, binding each field to the key in
 * its SerializedName annotation, so the Kotlin names need not match the wire keys. Every value
 * stays a nullable String as received, and the accessors pass it through unchanged; only the
 * enable flag also gets a Boolean view over the raw text.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class WifiModeResponse(
    @SerializedName("Enable")
    private var enable: String? = null,

    @SerializedName("SSID")
    private var ssid: String? = null,

    @SerializedName("PWD")
    private var password: String? = null,

    @SerializedName("ENCRYPT")
    private var encrypt: String? = null,

    @SerializedName("PowerLevel")
    private var powerLevel: String? = null,

    @SerializedName("Channel")
    private var channel: String? = null,

    @SerializedName("UsedChannel")
    private var realChannel: String? = null,

    @SerializedName("Bandwidth")
    private var bandwidth: String? = null,

    @SerializedName("AdvertisementEnable")
    private var advertisementEnable: String? = null
) : QuickInstallData() {

    fun getEnable(): String? {
        return enable
    }

    fun setEnable(enable: String?) {
        this.enable = enable
    }

    /**
     * True only for the exact text "1"; null, "0" or any other text such as "true" reads as
     * disabled.
     */
    fun isEnable(): Boolean {
        return "1" == enable
    }

    /**
     * Writes the same "1"/"0" text that isEnable checks, so a round trip keeps the value; a
     * Boolean argument picks this overload over the String one.
     */
    fun setEnable(open: Boolean) {
        enable = if (open) { "1" } else { "0" }
    }

    fun getSsid(): String? {
        return ssid
    }

    fun setSsid(ssid: String?) {
        this.ssid = ssid
    }

    fun getPassword(): String? {
        return password
    }

    fun setPassword(password: String?) {
        this.password = password
    }

    fun getEncrypt(): String? {
        return encrypt
    }

    fun setEncrypt(encrypt: String?) {
        this.encrypt = encrypt
    }

    fun getPowerLevel(): String? {
        return powerLevel
    }

    fun setPowerLevel(powerLevel: String?) {
        this.powerLevel = powerLevel
    }

    fun getChannel(): String? {
        return channel
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    /**
     * Backed by the UsedChannel key, which is stored separately from the Channel key that
     * getChannel returns.
     */
    fun getRealChannel(): String? {
        return realChannel
    }

    fun setRealChannel(realChannel: String?) {
        this.realChannel = realChannel
    }

    fun getBandwidth(): String? {
        return bandwidth
    }

    fun setBandwidth(bandwidth: String?) {
        this.bandwidth = bandwidth
    }

    fun getAdvertisementEnable(): String? {
        return advertisementEnable
    }

    fun setAdvertisementEnable(advertisementEnable: String?) {
        this.advertisementEnable = advertisementEnable
    }
}
