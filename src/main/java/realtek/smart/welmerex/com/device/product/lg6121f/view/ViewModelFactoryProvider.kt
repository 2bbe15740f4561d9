/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, for use as a
 * view-model factory producer.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =  thisViewModels.defaultViewModelProviderFactory
}
