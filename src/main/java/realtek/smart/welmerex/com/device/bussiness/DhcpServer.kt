/*
 * Holds IPv4 and IPv6 enable flags that Gson reads from the Ipv4Enable and Ipv6Enable keys.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

data class DhcpServer(
    @SerializedName("Ipv4Enable")
    var ipv4Enable: String? = null,
    @SerializedName("Ipv6Enable")
    var ipv6Enable: String? = null,
) : QuickInstallData() {

    /**
     * Reads true only for "1", and the setters write "1" or "0", so a null flag reads false until
     * it is set.
     */
    fun isIpv4Enable() = ipv4Enable == "1"
    fun setIpv4Enable(enable: Boolean) {
        ipv4Enable = if (enable) "1" else "0"
    }


    fun isIpv6Enable() = ipv6Enable == "1"
    fun setIpv6Enable(enable: Boolean) {
        ipv6Enable = if (enable) "1" else "0"
    }
}
