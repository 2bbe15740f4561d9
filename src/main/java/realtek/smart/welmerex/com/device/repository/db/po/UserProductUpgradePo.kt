package realtek.smart.welmerex.com.device.repository.db.po

/**
 * the upgrade info of a device
 */
class UserProductUpgradePo {
    companion object {
        /**
         * Attribute key for firmwareVersionIgnore below.
         */
        const val FIRMWARE_VERSION_IGNORE = "FirmwareVersionIgnore"
    }

    var username: String = ""
    var mainRouterMac: String = ""
    /**
     * Empty string means no firmware version is ignored.
     */
    var firmwareVersionIgnore: String = ""
}
