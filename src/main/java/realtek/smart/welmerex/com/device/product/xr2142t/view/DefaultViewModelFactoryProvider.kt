/*
 * Supplies the activity's default ViewModel factory lazily, reading it from the activity only when
 * the function is invoked.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
