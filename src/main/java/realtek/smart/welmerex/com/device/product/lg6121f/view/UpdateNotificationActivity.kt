/*
 * Shows the firmware-upgrade notification setting on a switch and changes it through the view
 * model. initData observes the stored value and then requests it; a failed read closes the screen
 * after a delay. A tap asks the view model to save the opposite value, and all requests use
 * mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.UpdateViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView

class UpdateNotificationActivity : BaseMifonActivity() {

    private val mViewModel by viewModels<UpdateViewModel>()

    private lateinit var mNotificationSwitchView : MFCommonItemView

    override fun getContentLayoutId() = R.layout.lg6121f_update_notification_activity

    override fun initWidgets() {
        super.initWidgets()

        // This must be set before viewEvent runs, because viewEvent reads switchView from it.
        mNotificationSwitchView = findViewById(R.id.notification_switch)

        viewEvent()
    }

    override fun initData() {
        super.initData()
        mViewModel.upgradeNotification.observe(this) { result ->
            if (result.isSuccess) {
                mNotificationSwitchView.isChecked = result.getOrThrow()
            } else {
                finishDelayed()
            }
        }
        mViewModel.getUpgradeNotification(mCompositeDisposable)
    }

    private fun viewEvent() {
        // The switch is only toggled once the new setting has been saved
        mNotificationSwitchView.switchView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val flag = !mNotificationSwitchView.isChecked
                mViewModel.setUpgradeNotification(mCompositeDisposable, flag) { result ->
                    if (result.isSuccess) mNotificationSwitchView.isChecked = flag
                }
            }, { }).addTo(mCompositeDisposable)
    }

}
