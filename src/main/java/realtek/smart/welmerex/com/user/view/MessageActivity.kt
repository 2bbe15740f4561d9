/*
 * Shows the message center screen, giving the base activity only its layout.
 */
package realtek.smart.welmerex.com.user.view

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.user.R

/**
 * Describe：消息中心
 */
class MessageActivity : BaseMifonActivity() {

    override fun getContentLayoutId() = R.layout.user_message_activity

}
