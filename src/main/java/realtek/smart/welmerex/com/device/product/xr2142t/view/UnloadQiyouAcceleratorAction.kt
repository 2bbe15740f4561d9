package realtek.smart.welmerex.com.device.product.xr2142t.view

/**
 * Click action class for unloading Qiyou accelerator, calling [X3GameAcceleratorActivity.unloadQiyouAccelerator] method to start unloading process
 */
internal class UnloadQiyouAcceleratorAction(
    private val activity: X3GameAcceleratorActivity
) : Function0<Unit> {

    /**
     * Passes the click straight to the activity, which owns the unloading flow.
     */
    override fun invoke() {
        activity.unloadQiyouAccelerator()
    }
}
