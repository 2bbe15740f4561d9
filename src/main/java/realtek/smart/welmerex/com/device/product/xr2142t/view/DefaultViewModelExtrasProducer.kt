/*
 * Acts as a no-argument function that returns ViewModel creation extras. The caller's producer is
 * used when it is set and returns a non-null value; otherwise the activity's default extras are
 * returned.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultViewModelExtrasProducer(val extrasProducer: (() -> CreationExtras?)?, val activity: ComponentActivity) :() -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer;
        if (extrasProducer != null) {
            val result = extrasProducer();
            // A null result from the producer also falls back to the defaults.
            if (result != null) {
                return result;
            }
        }
        return activity.defaultViewModelCreationExtras;
    }
}
