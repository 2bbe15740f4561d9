/*
 * Holds the product fields as plain in-memory strings, plus productLocalName; values return to
 * these defaults each time the process starts.
 */
package realtek.smart.welmerex.com.device.repository.mem

object ProductManagerMemory {
    var productMac: String = ""
    var productType: String = ""
    var productArea: String = ""
    var productOnline: String = "false"
    var productLocalName: String = ""
    var productPlatformName: String = ""
    var productWanIp: String = ""
    var productWanLinkMode: String = ""
    var productVisitorMode: String = "false"
}
