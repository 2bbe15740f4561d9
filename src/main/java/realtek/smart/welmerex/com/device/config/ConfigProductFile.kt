/*
 * Exposes one string property persisted through KVStringDelegate under the key WifiConfiguredMac.
 */
package realtek.smart.welmerex.com.device.config

import realtek.smart.welmerex.com.core.util.KVStringDelegate

object ConfigProductFile {
    var wifiConfiguredMac by KVStringDelegate("WifiConfiguredMac", "")

}
