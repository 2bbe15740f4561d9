/*
 * Room entity describing a device bound to a user within a family, keyed by username, family ID
 * and device MAC together. The companion constants name the non-key columns, and the child-device
 * list is stored as one JSON column through ChildDeviceConverter. Router and product MACs, room,
 * WAN and binding-time fields are nullable, so rows may hold null there.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import realtek.smart.welmerex.com.device.repository.db.ORDER_BY_BINDING_TIME
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_DEVICE_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_FAMILY_ID
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_PRODUCT_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_DEVICE

@Entity(tableName = TABLE_NAME_USER_DEVICE,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_FAMILY_ID, PRIMARY_KEY_DEVICE_MAC])
@TypeConverters(ChildDeviceConverter::class)
class UserDevice {
    companion object {
        /**
         * Each constant is the literal column name in the table, so changing one renames a column
         * in the schema.
         */
        const val DEVICE_NAME = "DeviceName"
        const val DEVICE_MODEL = "DeviceModel"
        const val BRAND_NAME = "BrandName"
        const val IS_ONLINE = "Online"
        const val FIRM_VERSION = "FirmVersion"
        const val HARDWARE_VERSION = "HardWareVersion"
        const val ROOM_NAME = "RoomName"
        const val ROOM_ID = "RoomId"
        const val CHILD_DEVICES = "ChildDeviceS"
        const val WAN_LINK_MODE = "WanLinkMode"
        const val WAN_IP = "WanIp"
        const val AREA_CODE = "AreaCode"
    }

    /**
     * familyId is part of the key, so the same device MAC can appear once per user and family.
     */
    @ColumnInfo(name = PRIMARY_KEY_FAMILY_ID)
    var familyId: Int = 0

    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    @ColumnInfo(name = BRAND_NAME)
    var brandName: String = ""
    @ColumnInfo(name = DEVICE_NAME)
    var deviceName: String = ""
    @ColumnInfo(name = DEVICE_MODEL)
    var deviceModel: String = ""
    /**
     * online status,true for online and false for offline
     */
    @ColumnInfo(name = IS_ONLINE)
    var online: Boolean = false
    @ColumnInfo(name = PRIMARY_KEY_DEVICE_MAC)
    var deviceMac: String = ""
    /**
     * mainRouterMac and mainProductMac reuse key column names from the db package, though they are
     * not keys of this table.
     */
    @ColumnInfo(name = PRIMARY_KEY_MAIN_ROUTER_MAC)
    var mainRouterMac: String? = null
    @ColumnInfo(name = PRIMARY_KEY_MAIN_PRODUCT_MAC)
    var mainProductMac: String? = null
    /**
     * Defaults to 0L but is nullable, so a row may store a null binding time.
     */
    @ColumnInfo(name = ORDER_BY_BINDING_TIME)
    var bindingTime: Long? = 0L

    /**
     * the room id of a device in a family
     */
    @ColumnInfo(name = ROOM_ID)
    var roomId: Int? = null
    @ColumnInfo(name = ROOM_NAME)
    var roomName: String? = null

    @ColumnInfo(name = AREA_CODE)
    var areaCode: String? = ""
    @ColumnInfo(name = WAN_IP)
    var wanIp: String? = null
    @ColumnInfo(name = WAN_LINK_MODE)
    var wanLinkMode: String? = null
    @ColumnInfo(name = FIRM_VERSION)
    var firmVersion: String? = ""
    @ColumnInfo(name = HARDWARE_VERSION)
    var hardwareVersion: String? = ""
    @ColumnInfo(name = CHILD_DEVICES)
    var childDevices: List<ChildDevice> = ArrayList()

    /**
     * ChildDevice is not a table; instances live only inside the JSON of the ChildDeviceS column,
     * so new fields here change that JSON, not the schema.
     */
    class ChildDevice {
        var deviceMac: String = ""
        var deviceId: String = ""
        var roomId: Int? = null
        var roomName: String? = null
    }
}
