/*
 * Holds one WAN connection's settings as Gson maps them from a JSON object: IPv4 addressing, IPv6
 * addressing, PPPoE login and dial mode, and link options such as NAT, QoS and VLAN. Each
 * @SerializedName ties a property to its exact JSON key, so a Kotlin property can be renamed
 * freely, but changing a key string stops that value from being read or written. Apart from the
 * generated data-class members, the class only carries values and extends QuickInstallData.
 */
package realtek.smart.welmerex.com.device.bussiness

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that defaults to null, so a key missing from the JSON leaves
 * its property null. Values such as NATENABLE, VLANID or IPV6_PREFIXLENGTH arrive as text that
 * callers must parse themselves. Gson matches keys case-sensitively, so the mixed-case LinkMode
 * and NetworkMode keys must stay exactly as written.
 */
data class WanResponse(
        @SerializedName("IPADDRESS")
        var ipAddress: String? = null,
        @SerializedName("SUBNETMASK")
        var subnetMask: String? = null,
        @SerializedName("GATEWAY")
        var gateway: String? = null,
        @SerializedName("DNS1")
        var dns1: String? = null,
        @SerializedName("DNS2")
        var dns2: String? = null,
        @SerializedName("CONNECTIONTYPE")
        var connectionType: String? = null,
        @SerializedName("CONNECTIONSTATUS")
        var connectionState: String? = null,
        @SerializedName("IPV6_CONNECTIONSTATUS")
        var ipv6ConnectionState: String? = null,
        @SerializedName("IPV6_IPADDRESS")
        var ipv6IpAddress: String? = null,
        @SerializedName("IPV6_PRIFIX")
        var ipv6Prefix: String? = null,
        @SerializedName("IPV6_PREFIXLENGTH")
        var ipv6PrefixLength: String? = null,
        @SerializedName("IPV6_GATEWAY")
        var ipv6Gateway: String? = null,
        @SerializedName("IPV6_DNS1")
        var ipv6Dns1: String? = null,
        @SerializedName("IPV6_DNS2")
        var ipv6Dns2: String? = null,
        @SerializedName("PPPOE_PROXY")
        var pppoeProxy: String? = null,
        @SerializedName("PPPOE_USR_NAME")
        var pppoeUsername: String? = null,
        @SerializedName("PPPOE_PASSWORD")
        var pppoePassword: String? = null,
        @SerializedName("PPPOE_SERVICENAME")
        var pppoeServiceName: String? = null,
        @SerializedName("PPPOE_DIAL_MODE")
        var pppoeDialMode: String? = null,
        @SerializedName("ADDRESSTYPE")
        var addressType: String? = null,
        @SerializedName("UPLINKMODE")
        var upLinkMode: String? = null,
        @SerializedName("NATENABLE")
        var natEnable: String? = null,
        @SerializedName("QOSENABLE")
        var qosEnable: String? = null,
        @SerializedName("VLANID")
        var vLanId: String? = null,
        @SerializedName("VLANPRIORITY")
        var vLanPriority: String? = null,
        @SerializedName("INDEX")
        var index: String? = null,
        @SerializedName("IFNAME")
        var ifName: String? = null,
        @SerializedName("SERVICELIST")
        var serviceList: String? = null,
        @SerializedName("PROTOCOL")
        var protocol: String? = null,
        @SerializedName("LinkMode")
        var networkConnectType: String? = null,
        @SerializedName("NetworkMode")
        var cellularNetworkMode: String? = null
) : QuickInstallData()
