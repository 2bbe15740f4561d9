/*
 * Room entity recording, for each user and main router MAC pair, the firmware version marked as
 * ignored; the two values together form the composite key.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_PRODUCT_UPGRADE

/**
 * the upgrade info of a device
 */
@Entity(tableName = TABLE_NAME_USER_PRODUCT_UPGRADE,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_MAIN_ROUTER_MAC])
class UserProductUpgradePo {
    companion object {
        const val FIRMWARE_VERSION_IGNORE = "FirmwareVersionIgnore"
    }

    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    @ColumnInfo(name = PRIMARY_KEY_MAIN_ROUTER_MAC)
    var mainRouterMac: String = ""
    /**
     * Stored under the FirmwareVersionIgnore column; a new row holds an empty string until a
     * version is set.
     */
    @ColumnInfo(name = FIRMWARE_VERSION_IGNORE)
    var firmwareVersionIgnore: String = ""
}
