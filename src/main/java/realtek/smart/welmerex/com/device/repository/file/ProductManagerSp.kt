/*
 * Keeps the current product's fields as strings through KVStringDelegate, one fixed key each.
 */
package realtek.smart.welmerex.com.device.repository.file

import realtek.smart.welmerex.com.core.util.KVStringDelegate

object ProductManagerSp {
    var productMac by KVStringDelegate("RuntimeProductMac", "")
    var productType by KVStringDelegate("RuntimeProductType", "")
    var productArea by KVStringDelegate("RuntimeProductArea", "")
    /**
     * Online and visitor-mode flags are stored as text, defaulting to "false", so readers must
     * compare or parse the string.
     */
    var productOnline by KVStringDelegate("RuntimeProductOnline", "false")
    var productPlatformName by KVStringDelegate("RuntimeProductPlatformName", "")
    var productWanIp by KVStringDelegate("RuntimeProductWanIp", "")
    var productWanLinkMode by KVStringDelegate("RuntimeProductWanLinkMode", "")
    var productVisitorMode by KVStringDelegate("RuntimeProductVisitorMode", "false")
}
