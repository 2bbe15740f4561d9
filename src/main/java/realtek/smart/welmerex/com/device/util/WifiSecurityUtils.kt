/*
 * Converts Wi-Fi security names to numeric codes 1 to 8 and back, and works out the code to send
 * from the password. Both maps are getters, so each read builds a new HashMap.
 */
package realtek.smart.welmerex.com.device.util

object WifiSecurityUtils {

    // 1:open,2:share,3:WPA PSK,4:WPA2 PSK,5:WPA PSK/WPA2 PSK MIXED,6:WEP,7:WPA3-SAE,8:WPA2 PSK/WPA3 PSK MIXED
    val encryptStringMaps: Map<String, Int> get() = HashMap<String, Int>().apply {
        put("OPEN", 1)
        put("WEP", 6)
        put("WPA PSK", 3)
        put("WPA2 PSK", 4)
        put("WPA3-SAE", 7)
        put("WPA PSK/WPA2 PSK MIXED", 5)
        put("WPA2 PSK/WPA3 PSK MIXED", 8)
        put("Shared", 2)
    }

    /**
     * This is the inverse of encryptStringMaps, so for example 4 maps to "WPA2 PSK".
     */
    val encryptIntegerMaps: Map<Int, String> get() = HashMap<Int, String>().apply {
        put(1, "OPEN")
        put(6, "WEP")
        put(3, "WPA PSK")
        put(4, "WPA2 PSK")
        put(7, "WPA3-SAE")
        put(5, "WPA PSK/WPA2 PSK MIXED")
        put(8, "WPA2 PSK/WPA3 PSK MIXED")
        put(2, "Shared")
    }

    fun isWifiEncrypt(encrypt: String?) : Boolean {
        // Only "1" and "OPEN" count as unencrypted, so null and any other value give true.
        return encrypt != "1" && encrypt != "OPEN"
    }

    fun getWifiEncrypt(pwd: String, encrypt: String?): String? {
        // An empty password gives "1", and "1" with a password gives "5"; for example ("abc", "4")
        // returns "4".
        return if (pwd.isEmpty()) "1" else if (encrypt == "1") "5" else encrypt
    }

}
