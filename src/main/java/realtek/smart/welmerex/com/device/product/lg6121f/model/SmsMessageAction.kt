package realtek.smart.welmerex.com.device.product.lg6121f.model

/**
 * Tells the session page why it was opened.
 */
enum class SmsMessageAction {
    /**
     * Enter page with new message
     */
    NEW,
    /**
     * User check message
     */
    READ
}
