/*
 * Reads a firmware version as the integer formed by its digits.
 */
package realtek.smart.welmerex.com.device.bussiness

object ProductVersionManager {
    fun getRouterVersionIntValue(routerFWVersion: String): Int {
        var result = 0
        try {
            // "V1.2.3" gives 123; no digits, or too many for an Int, throws and leaves 0.
            result = routerFWVersion.filter { it.isDigit() }.toInt()
        } catch (e: Exception) { //无版本
        }
        return result
    }
}
