/*
 * Callback that writes a received router name into the activity's product name view.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

internal class RouterNameSetter(
    private val activity: HomeActivity
) : (String) -> Unit {

    override fun invoke(name: String) {
        this.activity.mProductNameView.setText(name)
    }
}
