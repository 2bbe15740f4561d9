/*
 * A function object that returns the activity's default ViewModel factory each time it is invoked.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(val activity: ComponentActivity) :() -> ViewModelProvider.Factory {
    override  fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory;
    }
}
