/*
 * Result callback that ignores the success flag it is given.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.repository

object UpdateRouterInfoIgnore: Function1<Boolean, Unit>{
    override fun invoke(success: Boolean) {

    }
}
