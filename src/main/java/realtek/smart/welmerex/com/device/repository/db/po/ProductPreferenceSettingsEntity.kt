/*
 * Room entity holding preference settings per user and main product; username and main product MAC
 * form the composite key, and the nested Settings object is kept in a single JSON column through
 * ProductPreferenceSettingsConverter.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_PRODUCT_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS

/**
 * data model of device preference settings
 */
@Entity(tableName = TABLE_NAME_PRODUCT_PREFERENCE_SETTINGS,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_MAIN_PRODUCT_MAC])
@TypeConverters(ProductPreferenceSettingsConverter::class)
class ProductPreferenceSettingsEntity {

    companion object {
        const val PREFERENCE_SETTINGS = "PreferenceSettings"
    }

    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    @ColumnInfo(name = PRIMARY_KEY_MAIN_PRODUCT_MAC)
    var mainProductMac: String = ""
    @ColumnInfo(name = PREFERENCE_SETTINGS)
    var settings: Settings = Settings()

    /**
     * A data class, so two Settings compare by value; its defaults match what the converter
     * returns when the stored JSON cannot be read.
     */
    data class Settings(
        var upgradeFirmwareVersionIgnore: String = "",
        var upgradeFirmwarePopupWindowEnable: Boolean = true
    )
}
