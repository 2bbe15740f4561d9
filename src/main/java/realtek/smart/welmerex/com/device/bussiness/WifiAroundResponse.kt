/*
 * Models a list of nearby Wi-Fi networks: Gson reads the SSIDList array into WifiAround entries,
 * each carrying the network's security, connection, channel, band and power fields as strings.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class WifiAroundResponse(
    @SerializedName("SSIDList")
    var wifis: List<WifiAround>? = arrayListOf()
) : QuickInstallData() {

    /**
     * Every field is a nullable string except channel, which is non-null and defaults to empty;
     * pwd has no SerializedName, so Gson matches it by its own name.
     */
    data class WifiAround(
        @SerializedName("SSID")
        var ssid: String? = null,
        var pwd: String? = null,
        @SerializedName("ENCRYPT")
        var encrypt: String? = null,
        @SerializedName("WPACypher")
        var wpaCypher: String? = null,
        @SerializedName("WPA2Cypher")
        var wpa2Cypher: String? = null,
        @SerializedName("Connected")
        var connected: String? = null,
        @SerializedName("Channel")
        var channel: String = "",
        @SerializedName("Band")
        var band: String? = null,
        @SerializedName("PowerLevel")
        var powerLevel: String? = null
    )
}
