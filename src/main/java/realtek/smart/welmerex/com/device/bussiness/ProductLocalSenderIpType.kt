/*
 * Names the two ways of addressing the router: by numeric IP or by domain name.
 */
package realtek.smart.welmerex.com.device.bussiness

/**
 * How the LAN sender addresses the router: by IP (the phone's Wi-Fi gateway, or the WAN address
 * outside router mode) or by the router's domain name.
 */
enum class ProductLocalSenderIpType {
    IP,
    DN;
}
