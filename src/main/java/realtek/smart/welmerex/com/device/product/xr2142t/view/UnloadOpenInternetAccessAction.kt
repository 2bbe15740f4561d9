package realtek.smart.welmerex.com.device.product.xr2142t.view

import android.content.Intent

/**
 * Click action for opening internet access settings, navigating to [InternetAccessTypeActivity].
 */
internal class UnloadOpenInternetAccessAction(
    private val activity: X3GameAcceleratorActivity
) : Function0<Unit> {

    /**
     * Opens the internet access type screen without finishing this activity, so the user can come
     * back after changing the connection.
     */
    override fun invoke() {
        activity.startActivity(
            Intent(
                activity,
                InternetAccessTypeActivity::class.java
            )
        )
    }
}
