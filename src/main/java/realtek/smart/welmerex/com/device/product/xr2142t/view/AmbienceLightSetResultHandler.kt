package realtek.smart.welmerex.com.device.product.xr2142t.view

import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightViewModel

/**
 * Handles the result of setting the LED light: on success the activity is
 * refreshed from the view model, on failure the previous value is restored.
 */
internal class AmbienceLightSetResultHandler(
    private val activity: X3AmbienceLightActivity,
    private val current: String
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        if (result.isSuccess) {
            // Success re-renders from the shared view model, not from the result payload.
            activity.fillData(AmbienceLightViewModel.ambienceLight)
        } else {
            // On failure the shared view model's ledLight is reset to the value captured before
            // the request, so the view model keeps no unconfirmed value.
            AmbienceLightViewModel.ambienceLight.ledLight = current
        }
    }
}
