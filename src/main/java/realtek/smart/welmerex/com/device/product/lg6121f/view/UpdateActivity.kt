/*
 * Hosts the firmware update flow in one container. A checking fragment is shown first. Once the
 * view model's firmware value is observed, that fragment is swapped for the firmware update
 * fragment. The title bar's right action opens the update notification settings screen.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.UpdateViewModel

class UpdateActivity : BaseMifonActivity() {

    private val mViewModel by viewModels<UpdateViewModel>()

    private val checkFragment = UpdateCheckFragment()

    private val updateFragment = UpdateFirmwareFragment()

    override fun getContentLayoutId() = R.layout.lg6121f_update_activity

    override fun initData() {
        super.initData()

        // Every firmware emission runs a replace with the update fragment, including a value
        // delivered again to a new observer.
        mViewModel.firmware.observe(this) {
            showUpdate()
        }

        // Added, not replaced, only while the container is empty; showUpdate later replaces it.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            showChecking()
        }
    }

    override fun onTitleBarRightViewClick(v: View) {
        super.onTitleBarRightViewClick(v)
        startActivity(Intent(this, UpdateNotificationActivity::class.java))
    }

    private fun showChecking() {
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_content, checkFragment)
        transaction.commit()
    }

    private fun showUpdate() {
        val transaction = this.supportFragmentManager.beginTransaction()
        // Replace removes the checking fragment from fl_content before the update fragment is put
        // in.
        transaction.replace(R.id.fl_content, updateFragment)
        transaction.commit()
    }
}
