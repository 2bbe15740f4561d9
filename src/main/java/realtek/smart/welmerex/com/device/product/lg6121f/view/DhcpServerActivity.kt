/*
 * Shows the IPv4 and IPv6 DHCP server states as two switches and lets the user toggle each one.
 * initWidgets binds the views and attaches the click handlers. initData observes DhcpViewModel's
 * live data before asking it to load, so the switches follow the loaded settings, and a failed
 * load closes the screen. Every request shares the activity's mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import androidx.activity.viewModels
import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.base.utils.preventRepeatedClick
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.DhcpViewModel
import realtek.smart.welmerex.com.device.widget.MFCommonItemView
import realtek.smart.welmerex.com.widget.util.MFDialogUtils

class DhcpServerActivity : BaseMifonActivity() {

    internal val mViewModel: DhcpViewModel by viewModels()

    lateinit var mIpv4DhcpView: MFCommonItemView
    lateinit var mIpv6DhcpView: MFCommonItemView
    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_dhcp_server_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mIpv4DhcpView = findViewById(R.id.dhcp_ipv4)
        mIpv6DhcpView = findViewById(R.id.dhcp_ipv6)
        viewEvents()
    }

    override fun initData() {
        super.initData()
        mViewModel.dhcpLiveData.observe(this) {
            if (it.isSuccess) {
                // isSuccess was checked just above, so the loaded server object is read directly
                // here.
                val server = it.getOrNull()!!
                mIpv4DhcpView.isChecked = server.isIpv4Enable()
                mIpv6DhcpView.isChecked = server.isIpv6Enable()
            } else {
                // A failed load leaves nothing to show, so the screen is closed after a delay.
                finishDelayed()
            }
        }
        mViewModel.getDhcpServerData(this@DhcpServerActivity.mCompositeDisposable)
    }

    private fun viewEvents() {
        mIpv4DhcpView.switchView.preventRepeatedClick(this@DhcpServerActivity.mCompositeDisposable) {
            // "1" selects IPv4 DHCP; the value is "1" to enable and "0" to disable
            val action = {
                val newChecked = !mIpv4DhcpView.isChecked
                mViewModel.setDhcpServerData(
                    this@DhcpServerActivity.mCompositeDisposable,
                    "1",
                    if (newChecked) "1" else "0"
                ) {
                    // The switch changes only in this callback, so it keeps its old state until
                    // setDhcpServerData invokes it. For example, checked true gives newChecked
                    // false, sends "0", then clears the switch.
                    mIpv4DhcpView.isChecked = newChecked
                }
            }
            // Turning the server off asks for confirmation first
            if (mIpv4DhcpView.isChecked) {
                // newChecked is read only when the action runs, which is after the user confirms.
                closeActionConfirm { action() }
            } else {
                action()
            }
        }
        mIpv6DhcpView.switchView.preventRepeatedClick(this@DhcpServerActivity.mCompositeDisposable) {
            // "2" selects IPv6 DHCP; the value is "1" to enable and "0" to disable
            val action = {
                val newChecked = !mIpv6DhcpView.isChecked
                mViewModel.setDhcpServerData(
                    this@DhcpServerActivity.mCompositeDisposable,
                    "2",
                    if (newChecked) "1" else "0"
                ) {
                    mIpv6DhcpView.isChecked = newChecked
                }
            }
            // Same flow as IPv4, using key "2".
            if (mIpv6DhcpView.isChecked) {
                closeActionConfirm { action() }
            } else {
                action()
            }
        }
    }

    /**
     * confirmAction runs only from the sure button, so cancelling leaves the switch and the server
     * untouched.
     */
    private fun closeActionConfirm(confirmAction: () -> Unit) {
        MFDialogUtils.showConfirmDialog(
            strRes(R.string.product_router_advanced_settings_device_dhcp_close_tips),
            strRes(R.string.product_router_dlg_sure),
            strRes(R.string.product_router_dlg_cancel),
            null,
            false
        )
            .sureClick { confirmAction.invoke() }
            .show()
    }
}
