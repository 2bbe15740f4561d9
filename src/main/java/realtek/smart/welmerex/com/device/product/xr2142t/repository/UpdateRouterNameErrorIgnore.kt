package realtek.smart.welmerex.com.device.product.xr2142t.repository

object UpdateRouterNameErrorIgnore: Function1<Throwable, Unit> {
    /**
     * Rename errors are discarded silently.
     */
    override fun invoke(e: Throwable) {

    }
}
