/*
 * Models a Wi-Fi list reply that Gson binds to JSON: a StaCtrl flag plus a WIFIList array whose
 * entries become nested Wifi records, each carrying its own SSIDIndex. All values stay nullable
 * Strings as received, and the accessors pass them through unchanged. Boolean helpers interpret
 * some of them: "1" means on for the StaCtrl and Enable flags, while the advertisement flag is
 * read inverted, so "0" means hidden.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class WifiResponse(
    @SerializedName("StaCtrl")
    private var doubleBand: String? = null,

    @SerializedName("WIFIList")
    private var wifis: MutableList<Wifi>? = mutableListOf()
) : QuickInstallData() {

    fun getDoubleBand(): String? {
        return doubleBand
    }

    fun setDoubleBand(doubleBand: String?) {
        this.doubleBand = doubleBand
    }

    /**
     * Only the exact text "1" counts as enabled; null or any other value reads false, and
     * setDoubleBandEnable writes the matching "1" or "0".
     */
    fun isDoubleBandEnable(): Boolean {
        return "1"==doubleBand
    }

    fun setDoubleBandEnable(open: Boolean) {
        doubleBand = if (open) { "1" } else { "0" }
    }

    /**
     * The list defaults to empty, but the type stays nullable and setWifis accepts null, so
     * callers must handle both an empty list and null.
     */
    fun getWifis(): MutableList<Wifi>? {
        return wifis
    }

    fun setWifis(wifis: MutableList<Wifi>?) {
        this.wifis = wifis
    }

    /**
     * One entry of WIFIList. The JSON key Mode binds to encryptMode, which is separate from the
     * ENCRYPT key, and UsedChannel is kept apart from the Channel value.
     */
    data class Wifi(
        @SerializedName("SSIDIndex")
        private var ssidIndex: String? = null,

        @SerializedName("Enable")
        private var enable: String? = null,

        @SerializedName("SSID")
        private var ssid: String? = null,

        @SerializedName("PWD")
        private var password: String? = null,

        @SerializedName("ENCRYPT")
        private var encrypt: String? = null,

        @SerializedName("Mode")
        private var encryptMode: String? = null,

        @SerializedName("PowerLevel")
        private var powerLevel: String? = null,

        @SerializedName("Channel")
        private var channel: String? = null,

        @SerializedName("UsedChannel")
        private var usedChannel: String? = null,


        @SerializedName("Type")
        private var type: String? = null,

        @SerializedName("Bandwidth")
        private var bandwidth: String? = null,

        @SerializedName("Beamforming")
        private var beamforming: String? = null,

        @SerializedName("AdvertisementEnable")
        private var advertisementEnable: String? = null
    ){
        fun getSsidIndex(): String? {
            return ssidIndex
        }

        fun setSsidIndex(value: String?) {
            this.ssidIndex = value
        }

        fun getEnable(): String? {
            return enable
        }

        fun setEnable(value: String?) {
            this.enable = value
        }

        /**
         * Follows the same rule as the outer flag: true only for "1", and setEnable(Boolean)
         * writes "1" or "0".
         */
        fun isEnable(): Boolean {
            return "1" == enable
        }

        fun setEnable(value: Boolean) {
            this.enable = if (value) "1" else "0"
        }

        fun getSsid(): String? {
            return ssid
        }

        fun setSsid(value: String?) {
            this.ssid = value
        }

        fun getPassword(): String? {
            return password
        }

        fun setPassword(value: String?) {
            this.password = value
        }

        fun getEncrypt(): String? {
            return encrypt
        }

        fun setEncrypt(value: String?) {
            this.encrypt = value
        }

        fun getPowerLevel(): String? {
            return powerLevel
        }

        fun setPowerLevel(value: String?) {
            this.powerLevel = value
        }

        fun getChannel(): String? {
            return channel
        }

        fun setChannel(value: String?) {
            this.channel = value
        }

        fun getUsedChannel(): String? {
            return usedChannel
        }

        fun setUsedChannel(value: String?) {
            this.usedChannel = value
        }

        fun getType(): String? {
            return type
        }

        fun setType(value: String?) {
            this.type = value
        }

        fun getBandwidth(): String? {
            return bandwidth
        }

        fun setBandwidth(value: String?) {
            this.bandwidth = value
        }

        fun getBeamforming(): String? {
            return beamforming
        }

        fun setBeamforming(value: String?) {
            this.beamforming = value
        }

        fun getAdvertisementEnable(): String? {
            return advertisementEnable
        }

        fun setAdvertisementEnable(value: String?) {
            this.advertisementEnable = value
        }

        fun getEncryptMode(): String? {
            return encryptMode
        }

        fun setEncryptMode(value: String?) {
            this.encryptMode = value
        }

        /**
         * Reads AdvertisementEnable inverted: "0" means hidden, while null or any other text,
         * including "1", means not hidden.
         */
        fun isWifiHide(): Boolean {
            return "0" == advertisementEnable
        }

        /**
         * Stores the inverse of the argument so that isWifiHide returns it unchanged: hiding
         * stores "0" and showing stores "1".
         */
        fun setWifiHide(hide: Boolean) {
            this.advertisementEnable = if (hide) "0" else "1"
        }

    }
}
