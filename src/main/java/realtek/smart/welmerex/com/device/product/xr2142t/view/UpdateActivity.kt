/*
 * Hosts the firmware update screen in fl_content: it starts with the check fragment and swaps in
 * the update fragment once the view model's getFirmware LiveData emits a non-null value.
 */
package realtek.smart.welmerex.com.device.product.xr2142t.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.UpdateViewModel

class UpdateActivity : BaseMifonActivity() {

    private val mViewModel: UpdateViewModel by viewModels()

    private val checkFragment = UpdateCheckFragment()
    private val updateFragment = UpdateFragment()

    override fun getContentLayoutId(): Int {
        return R.layout.x1_update_activity
    }

    override fun initData() {
        super.initData()
        // Null emissions are ignored, and each non-null emission commits another replace.
        mViewModel.getFirmware().observe(this) {
            if (it!=null){
                showUpdate()
            }
        }
        // Adding only into an empty container stops a fragment restored after recreation from
        // getting a second check fragment stacked over it.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            showChecking()
        }
    }

    private fun showChecking() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.fl_content, checkFragment)
        beginTransaction.commit()
    }

    private fun showUpdate() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Replace removes whatever fragment fills the container, so the check fragment is dropped.
        beginTransaction.replace(R.id.fl_content, updateFragment)
        beginTransaction.commit()
    }
}
