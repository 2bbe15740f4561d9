/*
 * Two fixed connection states, LOCAL and REMOTE, carrying no extra data.
 */
package realtek.smart.welmerex.com.device.bussiness

enum class ClientConnectState {
    LOCAL,
    REMOTE;
}
