/*
 * Picks a log tag suffix: "-BigData" when a response string or a request's CmdType mentions
 * GET_FILINK_TOPOLOGY_INFO, otherwise an empty string.
 */
package realtek.smart.welmerex.com.device.util

/**
 * Show big data log if send "GET_FILINK_TOPOLOGY_INFO".
 */
object LogInjectUtils {
    fun getTag(result: String): String {
        try {
            if (result.contains("GET_FILINK_TOPOLOGY_INFO")) {
                return "-BigData"
            }
        } catch (ignored: Exception) {
        }

        return ""
    }

    /**
     * A missing CmdType key is turned into the string "null", so it yields the empty suffix.
     */
    fun getTag(params: Map<String, Any?>): String {
        try {
            if (params["CmdType"].toString().contains("GET_FILINK_TOPOLOGY_INFO")) {
                return "-BigData"
            }
        } catch (ignored: Exception) {
        }

        return ""
    }
}
