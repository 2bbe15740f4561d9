/*
 * Data holder for one bound home device, serving both the IHomeDeviceInfo contract and the
 * adapter's IDeviceInfo. Most properties are nullable and start as null, while deviceModel and
 * deviceMac start empty, familyId starts at 0 and childDevices at an empty mutable list. The mode
 * starts as REMOTE, so the adapter gives it REMOTE's ordinal as view type unless the mode is
 * reassigned.
 */
package realtek.smart.welmerex.com.device

import realtek.smart.welmerex.com.base.business.IHomeChildDeviceInfo
import realtek.smart.welmerex.com.base.business.IHomeDeviceInfo

/**
 * mifon主界面的数据绑定类
 */
class MifonHomeDeviceBean : IHomeDeviceInfo, IDeviceInfo {
    /**
     * 区域码
     */
    override var areaCode: String? = null
    /**
     * 绑定时间
     */
    override var bindingTime: Long = 0L
    /**
     * 品牌名称
     */
    override var brandName: String? = null
    /**
     * 设备名称
     */
    override var deviceName: String? = null
    /**
     * 固件版本
     */
    override var firmVersion: String? = null
    /**
     * 硬件信息
     */
    override var hardwareVersion: String? = null
    /**
     * 是否在线
     */
    override var isOnline: Boolean = false
    /**
     * 房间id
     */
    override var roomId: Int? = null
    /**
     * 设备Wan口Ip
     */
    override var wanIp: String? = null
    /**
     * 设备网络接入模式(DHCP/PPPoE)
     */
    override var wanLinkMode: String? = null
    /**
     * 设备型号
     */
    override var deviceModel: String = ""
    /**
     * 设备mac
     */
    override var deviceMac: String = ""
    /**
     * 路由器家庭
     */
    override var familyId: Int? = 0
    /**
     * Room name; the type allows null but it starts as an empty string.
     */
    override var roomName: String? = ""
    /**
     * 子设备列表
     */
    override var childDevices: MutableList<IHomeChildDeviceInfo> = ArrayList()
    /**
     * 设备管理模式(远程管理或者离线灯点亮或者正在绑定或者绑定失败)
     */
    override var deviceManagementMode = HomeDeviceManagementMode.REMOTE
}
