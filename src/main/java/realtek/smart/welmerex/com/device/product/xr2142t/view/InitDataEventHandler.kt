/*
 * Handles a game Wi-Fi settings event by first disposing the subscription held in the shared
 * reference, so the event is handled only once, then filling the activity with the event's bean.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import realtek.smart.welmerex.com.device.ProductGameWifiSettingsEvent

internal class InitDataEventHandler(
    private val bus: Ref.ObjectRef<Disposable>,
    private val activity: X3GameAcceleratorActivity
) : (ProductGameWifiSettingsEvent) -> Unit {
    override fun invoke(event: ProductGameWifiSettingsEvent) {
        bus.element?.dispose()
        // A finishing or destroyed activity is skipped so that fillData never touches views that
        // are being torn down.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.fillData(event.bean)
        }
    }
}
