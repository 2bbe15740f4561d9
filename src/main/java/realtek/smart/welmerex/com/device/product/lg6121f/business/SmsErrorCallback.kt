/*
 * Turns any error into a false result for generateSms's caller.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.business

internal class SmsErrorCallback(private val result: (Boolean) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        result.invoke(false)
    }

}
