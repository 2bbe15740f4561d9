/*
 * Persists one string, phoneFormatMac, through KVStringDelegate under a fixed key.
 */
package realtek.smart.welmerex.com.device.repository.file

import realtek.smart.welmerex.com.core.util.KVStringDelegate

object DeviceSp {
    var phoneFormatMac by KVStringDelegate("PhoneWiFiModuleMac", "")
}
