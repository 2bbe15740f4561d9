/*
 * Base response holding a result code and its text, where 0 means success and matches
 * successfulState, while failedState is -1.
 */
package realtek.smart.welmerex.com.base.business

open class BaseMifonResponse {
    var resultCode: Int = 0
    var resultDesc: String? = null

    fun isSuccess(): Boolean = resultCode == 0

    // -1000 marks an invalid token
    fun isTokenInvalidate(): Boolean = -1000 == resultCode

    companion object {
        val failedState: Int
            get() = -1
        val successfulState: Int
            get() = 0
    }
}
