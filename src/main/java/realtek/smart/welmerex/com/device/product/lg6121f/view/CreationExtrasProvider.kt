/*
 * Supplies CreationExtras for view-model creation. It returns the given producer's result when a
 * producer is set, and the activity's default extras otherwise.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        if (extrasProducer != null) {
            extrasProducer.invoke()?.let {
                return it
            }
        }
        // Reached when no producer was passed in.
        return thisViewModels.defaultViewModelCreationExtras
    }
}
