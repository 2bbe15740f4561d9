package realtek.smart.welmerex.com.device.product.xr2142t.view

/**
 * Click action class for installing Qiyou accelerator, calling [X3GameAcceleratorActivity.installQiyouAccelerator] method to start installation process
 */
internal class InstallQiyouAcceleratorAction(
    private val activity: X3GameAcceleratorActivity
) : Function0<Unit> {

    /**
     * Passes the click straight to the activity, which owns the installation flow.
     */
    override fun invoke() {
        activity.installQiyouAccelerator()
    }
}
