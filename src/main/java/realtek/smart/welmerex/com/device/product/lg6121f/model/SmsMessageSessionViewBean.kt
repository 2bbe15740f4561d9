/*
 * Pairs a session, empty by default, with a NEW or READ action.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class SmsMessageSessionViewBean(
    var action: SmsMessageAction,
    val session: SmsMessageSession = SmsMessageSession()
)
