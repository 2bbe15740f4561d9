/*
 * Supplies ViewModel creation extras. It uses the producer's result when both the producer and
 * that result are non-null, and otherwise falls back to the activity's default extras.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
