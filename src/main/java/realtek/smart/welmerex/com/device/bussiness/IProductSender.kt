package realtek.smart.welmerex.com.device.bussiness

/**
 * Sends a request built from key-value parameters and returns the raw response text, possibly
 * null; failures surface as thrown exceptions.
 */
interface IProductSender {
    /**
     * @param request request parameters to send
     */
    @Throws(Exception::class)
    fun send(request: Map<String, Any?>): String?
}
