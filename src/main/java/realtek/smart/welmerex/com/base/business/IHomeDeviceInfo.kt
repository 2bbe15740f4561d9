/*
 * Mutable summary of one home device: model, mac, binding time and online state are required,
 * while the name, room, family, version and network fields may be null, and child devices are kept
 * in a mutable list.
 */
package realtek.smart.welmerex.com.base.business

/**
 * Simplified information about the product
 */
interface IHomeDeviceInfo {
    var deviceModel: String
    var deviceName: String?
    var deviceMac: String
    var brandName: String?
    var roomId: Int?
    var roomName: String?
    var familyId: Int?
    var hardwareVersion: String?
    var firmVersion: String?
    var areaCode: String?
    var wanLinkMode: String?
    var wanIp: String?
    var bindingTime: Long
    var isOnline: Boolean
    var childDevices: MutableList<IHomeChildDeviceInfo>
}
