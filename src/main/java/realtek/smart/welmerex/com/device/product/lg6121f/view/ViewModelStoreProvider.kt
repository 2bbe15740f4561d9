/*
 * Returns the activity's ViewModelStore on each call, so view models live in that activity's
 * store.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = thisViewModels.viewModelStore
}
