/*
 * Room entity holding one row of product flags per user, with username as the sole primary key.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_USER_PRODUCT_ATTR

/**
 * the attributes of a device
 */
@Entity(tableName = TABLE_NAME_USER_PRODUCT_ATTR)
class UserProductAttrPo {
    companion object {
        const val X1_UP_GLIDE_GUIDE = "X1UpGlideGuide"
    }

    @PrimaryKey
    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    /**
     * A newly created row starts with this guide flag true.
     */
    @ColumnInfo(name = X1_UP_GLIDE_GUIDE)
    var x1UpGlideGuide: Boolean = true
}
