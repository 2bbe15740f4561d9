/*
 * Room entity holding one SMS message row; username, main router MAC and element index together
 * form the composite key, so saving another message with the same three values targets the same
 * row.
 */
package realtek.smart.welmerex.com.device.repository.db.po

import androidx.room.ColumnInfo
import androidx.room.Entity
import realtek.smart.welmerex.com.device.repository.db.COLUMN_ACCOUNT
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_ELEMENT_INDEX
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_MAIN_ROUTER_MAC
import realtek.smart.welmerex.com.device.repository.db.PRIMARY_KEY_USERNAME
import realtek.smart.welmerex.com.device.repository.db.TABLE_NAME_LG6121F_SMS_MESSAGE

@Entity(tableName = TABLE_NAME_LG6121F_SMS_MESSAGE,
    primaryKeys = [PRIMARY_KEY_USERNAME, PRIMARY_KEY_MAIN_ROUTER_MAC, PRIMARY_KEY_ELEMENT_INDEX])
class Lg6121fSmsMessage {
    @ColumnInfo(name = PRIMARY_KEY_USERNAME)
    var username: String = ""
    @ColumnInfo(name = PRIMARY_KEY_MAIN_ROUTER_MAC)
    var mainRouterMac: String = ""
    @ColumnInfo(name = PRIMARY_KEY_ELEMENT_INDEX)
    var elementIndex: String = ""
    /**
     * A fresh instance starts with msgSenderOwn and msgPostState true and msgRead false.
     */
    var msgSenderOwn: Boolean = true
    var msgRead: Boolean = false
    var msgPostState: Boolean = true

    @ColumnInfo(name = COLUMN_ACCOUNT)
    var account: String = ""
    /**
     * Fields without ColumnInfo, such as time, content and encode, use their property names as
     * column names.
     */
    var time: String = ""
    var content: String = ""
    var encode: String = ""

    /**
     * Prints every field, message content included.
     */
    override fun toString(): String {
        return "Lg6121fSmsMessage(username='$username', mainRouterMac='$mainRouterMac', elementIndex='$elementIndex', msgSenderOwn=$msgSenderOwn, msgRead=$msgRead, msgPostState=$msgPostState, account='$account', time='$time', content='$content', encode='$encode')"
    }
}
