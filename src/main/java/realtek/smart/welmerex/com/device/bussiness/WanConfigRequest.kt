/*
 * Holds WAN settings as nullable strings, each defaulting to null, with no SerializedName key
 * mappings, unlike the neighbouring responses.
 */
package realtek.smart.welmerex.com.device.bussiness

data class WanConfigRequest(
    var name: String? = null,
    var ip: String? = null,
    var subnetMask: String? = null,
    var gateway: String? = null,
    var dns1: String? = null,
    var dns2: String? = null,
    var addressType: String? = null
)
