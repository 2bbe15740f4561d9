/*
 * Wraps one stored SMS message with its own edit-mode and checked flags.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

import realtek.smart.welmerex.com.device.repository.db.po.Lg6121fSmsMessage

data class SmsMessageSessionItemViewBean(
    var isEditMode: Boolean = false,
    var isChecked: Boolean = false,
    val bean: Lg6121fSmsMessage
)
