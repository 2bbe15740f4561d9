package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.base.business.IHomeChildDeviceInfo

/**
 * 首页子设备
 */
class MifonHomeChildDeviceBean : IHomeChildDeviceInfo {
    /**
     * 设备id
     */
    override var deviceId: String = ""
    /**
     * 设备mac
     */
    override var deviceMac: String = ""
    /**
     * 房间id
     */
    override var roomId: Int = Int.MAX_VALUE
    /**
     * 房间名称
     */
    override var roomName: String = ""

}
