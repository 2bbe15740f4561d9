package realtek.smart.welmerex.com.device.product.xr2142t.repository

object UserDeviceErrorIgnore: Function1<Throwable, Unit> {
    /**
     * Ignores user device errors so the stream does not terminate with an error.
     */
    override fun invoke(e: Throwable) {

    }
}
