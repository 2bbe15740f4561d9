/*
 * Names the two SMS views: the session list and one session.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

enum class SmsMessageViewPageType {
    LIST,
    SESSION
}
