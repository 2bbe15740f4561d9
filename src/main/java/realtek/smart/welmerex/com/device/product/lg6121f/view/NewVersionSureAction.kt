/*
 * Confirm callback that starts UpdateActivity from the activity that owns the new-version dialog.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent

internal class NewVersionSureAction(
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.startActivity(Intent(this.activity, UpdateActivity::class.java))
    }
}
