/*
 * Groups the SMS messages under one account string with the newest message and edit, selection and
 * all-read flags; body's contents can change, though the list reference cannot.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

data class SmsMessageSession(
    var isEditMode: Boolean = false,
    var isChecked: Boolean = false,
    var account: String = "",
    val body: MutableList<Lg6121fSmsMessage> = mutableListOf(),
    var newestMsg: Lg6121fSmsMessage? = null,

    /**
     * Indicate all message was read
     */
    var msgRead: Boolean = true
)
