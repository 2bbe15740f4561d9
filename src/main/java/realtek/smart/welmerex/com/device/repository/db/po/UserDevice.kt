package realtek.smart.welmerex.com.device.repository.db.po

class UserDevice {
    companion object {
        const val DEVICE_NAME = "DeviceName"
        const val DEVICE_MODEL = "DeviceModel"
        const val BRAND_NAME = "BrandName"
        const val IS_ONLINE = "Online"
        const val FIRM_VERSION = "FirmVersion"
        const val HARDWARE_VERSION = "HardWareVersion"
        const val ROOM_NAME = "RoomName"
        const val ROOM_ID = "RoomId"
        /**
         * The trailing capital S is part of the key value and must match wherever the key is
         * stored.
         */
        const val CHILD_DEVICES = "ChildDeviceS"
        const val WAN_LINK_MODE = "WanLinkMode"
        const val WAN_IP = "WanIp"
        const val AREA_CODE = "AreaCode"
    }

    /**
     * Stays 0 until set.
     */
    var familyId: Int = 0

    var username: String = ""
    var brandName: String = ""
    var deviceName: String = ""
    var deviceModel: String = ""
    /**
     * online status,true for online and false for offline
     */
    var online: Boolean = false
    var deviceMac: String = ""
    /**
     * Nullable with a default of 0, so both null and 0 can appear as an unset binding time.
     */
    var bindingTime: Long? = 0L

    /**
     * the room id of a device in a family
     */
    var roomId: Int? = null
    var roomName: String? = null

    var areaCode: String? = ""
    var wanIp: String? = null
    var wanLinkMode: String? = null
    var firmVersion: String? = ""
    var hardwareVersion: String? = ""
    /**
     * Starts empty rather than null, so it can be iterated without a null check.
     */
    var childDevices: List<ChildDevice> = ArrayList()

    class ChildDevice {
        var deviceMac: String = ""
        var deviceId: String = ""
        var roomId: Int? = null
        var roomName: String? = null
    }
}
