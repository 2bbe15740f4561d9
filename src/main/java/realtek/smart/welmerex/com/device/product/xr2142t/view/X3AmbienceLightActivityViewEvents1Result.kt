/*
 * Handles the result of turning the ambience light on or off. Success redraws the activity from
 * the shared model, and failure passes the saved Boolean back through setEnable.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import kotlin.jvm.internal.Lambda
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightViewModel

/**
 * current is the enable flag to restore if the request fails.
 */
internal class X3AmbienceLightActivityViewEvents1Result(private val activity: X3AmbienceLightActivity,
                                                        private val current: Boolean) :Lambda<Unit>(1),
    (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // On success nothing is written, because the shared model is taken to already hold the new
        // state.
        if (result.isSuccess){
            activity.fillData(AmbienceLightViewModel.ambienceLight)
        }else{
            // Restore the previous value when the request fails
            AmbienceLightViewModel.ambienceLight.setEnable(current)
        }
    }
}
