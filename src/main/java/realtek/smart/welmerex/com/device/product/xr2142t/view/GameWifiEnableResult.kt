package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.X1AirGameAcceleratorViewModel

/**
 * Result callback class for controlling game Wi-Fi enabled/disabled state, updating ViewModel data based on operation results
 *
 * @param activity Host Activity for accessing UI update and ViewModel
 * @param current Current enabled/disabled state for rollback usage
 */
internal class GameWifiEnableResult(
    private val activity: X3GameAcceleratorActivity,
    private val current: Boolean
): Function1<Result<Any?>, Unit> {
    /**
     * On success the shared game Wi-Fi model is redrawn. On failure only the enable flag is reset
     * to the value from before the toggle, and nothing is redrawn.
     */
    override fun invoke(result: Result<Any?>) {
        if (result.isSuccess) {
            activity.fillData(X1AirGameAcceleratorViewModel.gameWifi)
        } else {
            // Writes the old value back into the shared companion state that other screens read.
            X1AirGameAcceleratorViewModel.gameWifi.setEnable(current)
        }
    }
}
