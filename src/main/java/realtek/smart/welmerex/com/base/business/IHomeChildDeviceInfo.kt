package realtek.smart.welmerex.com.base.business

/**
 * Simplified information about the child device
 */
interface IHomeChildDeviceInfo {
    /**
     * The child device's placement in a room, together with its identifiers.
     */
    var deviceId: String
    var deviceMac: String
    var roomId: Int
    var roomName: String
}
