package realtek.smart.welmerex.com.device.product.xr2142t.view

/**
 * Error callback of a throttled click listener; errors are ignored.
 */
object PreventRepeatedClickError6 : Function1<Throwable, Unit> {
    /**
     * Leaves the error unhandled on purpose, so a failed throttled click is silently ignored.
     */
    override fun invoke(error: Throwable) {
    }
}
