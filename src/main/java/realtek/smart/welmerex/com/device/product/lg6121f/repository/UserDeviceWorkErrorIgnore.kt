/*
 * Takes any Throwable and returns at once, with no logging or rethrow.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.repository

/** 错误忽略处理*/
internal object UserDeviceWorkErrorIgnore : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {}
}
