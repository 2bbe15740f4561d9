/*
 * Holds SIM lock prompt state; both checks parse codeTimes and treat zero, negative or unparseable
 * counts as exhausted.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.model

data class SimLockBean(
    var type: SimLockType = SimLockType.PIN,
    var codeTimes: String = "0",
    var pinInputted: Boolean = false,
    var pukInputted: Boolean = false
) {
    private val pinMaxCount = 3
    private val pukMaxCount = 10

    fun isPinMaxCount(): Boolean {
        return try {
            Integer.parseInt(codeTimes) <= 0
        } catch (e: Exception) {
            // Non-numeric text such as "abc" lands here and counts as exhausted.
            true
        }
    }

    fun isPukMaxCount(): Boolean {
        return try {
            Integer.parseInt(codeTimes) <= 0
        } catch (e: Exception) {
            true
        }
    }
}
