package realtek.smart.welmerex.com.device.repository.db.po

/**
 * data model of device preference settings
 */
class ProductPreferenceSettingsEntity {

    companion object {
        /**
         * Key string used to refer to the settings attribute by name.
         */
        const val PREFERENCE_SETTINGS = "PreferenceSettings"
    }

    var username: String = ""
    var mainProductMac: String = ""
    var settings: Settings = Settings()

    data class Settings(
        var upgradeFirmwareVersionIgnore: String = "",
        var upgradeFirmwarePopupWindowEnable: Boolean = true
    )
}
