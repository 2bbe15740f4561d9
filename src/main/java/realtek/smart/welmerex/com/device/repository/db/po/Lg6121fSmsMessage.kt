package realtek.smart.welmerex.com.device.repository.db.po

/**
 * Flags default to a sent, unread, successfully posted message, so a newly created instance
 * describes an outgoing message.
 */
class Lg6121fSmsMessage {
    var username: String = ""
    var mainRouterMac: String = ""
    var elementIndex: String = ""
    var msgSenderOwn: Boolean = true
    var msgRead: Boolean = false
    var msgPostState: Boolean = true

    var account: String = ""
    var time: String = ""
    var content: String = ""
    var encode: String = ""

    /**
     * Includes the message content, so logging this object writes message text out.
     */
    override fun toString(): String {
        return "Lg6121fSmsMessage(username='$username', mainRouterMac='$mainRouterMac', elementIndex='$elementIndex', msgSenderOwn=$msgSenderOwn, msgRead=$msgRead, msgPostState=$msgPostState, account='$account', time='$time', content='$content', encode='$encode')"
    }
}
