package realtek.smart.welmerex.com.device.repository.db.po

/**
 * the attributes of a device
 */
class UserProductAttrPo {
    companion object {
        /**
         * Attribute key for the x1UpGlideGuide flag below.
         */
        const val X1_UP_GLIDE_GUIDE = "X1UpGlideGuide"
    }

    var username: String = ""
    /**
     * Defaults to true until set.
     */
    var x1UpGlideGuide: Boolean = true
}
