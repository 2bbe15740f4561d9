/*
 * Turns a successful run into a true result for generateSms's caller.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.business

internal class SmsSuccessCallback(private val result: (Boolean) -> Unit) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        result.invoke(true)
    }

}
