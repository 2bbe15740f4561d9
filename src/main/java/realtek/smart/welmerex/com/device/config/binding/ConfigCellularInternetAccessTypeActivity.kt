/*
 * Lets the user pick one of four ways the device reaches the internet, then routes that choice
 * onward. initWidgets binds the views, hides every check mark and wires throttled click streams.
 * The visible check mark is the only record of the selection, and the next-step handler reads it
 * back. Cellular and DHCP are reported through an RxBus event and close the screen, while PPPoE
 * and static IP first open their own setup screens.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RxBus
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigNetworkType
import realtek.smart.welmerex.com.device.config.ConfigNetworkTypeEvent
import realtek.smart.welmerex.com.device.config.common.ConfigPppoeActivity
import realtek.smart.welmerex.com.device.config.common.ConfigStaticIpActivity

class ConfigCellularInternetAccessTypeActivity: BaseConfigActivity() {

    private lateinit var mItemCellularView: ViewGroup
    private lateinit var mItemPppoeView: ViewGroup
    private lateinit var mItemStaticIpView: ViewGroup
    private lateinit var mItemDhcpView: ViewGroup
    /**
     * Check marks for the four rows; whichever one is VISIBLE is the current choice.
     */
    private lateinit var mCellularSelectedView: ImageView
    private lateinit var mPppoeSelectedView: ImageView
    private lateinit var mStaticIpSelectedView: ImageView
    private lateinit var mDhcpSelectedView: ImageView
    private lateinit var mNextStepView: Button

    override fun getContentLayoutId() = R.layout.config_cellular_internet_access_type_activity

    override fun initWidgets() {
        super.initWidgets()
        mItemCellularView = findViewById(R.id.ll_cellular)
        mItemPppoeView = findViewById(R.id.ll_pppoe)
        mItemStaticIpView = findViewById(R.id.ll_static_ip)
        mItemDhcpView = findViewById(R.id.ll_dhcp)
        mCellularSelectedView = findViewById(R.id.iv_cellular)
        mPppoeSelectedView = findViewById(R.id.iv_pppoe)
        mStaticIpSelectedView = findViewById(R.id.iv_static_ip)
        mDhcpSelectedView = findViewById(R.id.iv_dhcp)
        mNextStepView = findViewById(R.id.btn_next_step)
        // Must run after the findViewById calls, since the lateinit fields would throw before
        // then; it starts with nothing selected, so a next-step click does nothing until a row is
        // tapped.
        clearAllSelectedState()
        viewEvent()
    }

    private fun viewEvent() {
        // throttleFirst passes the first tap and drops any further taps in the next 500 ms. The
        // empty error lambda swallows stream errors, and addTo collects the subscription into
        // mCompositeDisposable.
        mItemCellularView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Clearing first keeps at most one check mark visible, which the next-step branch
            // relies on.
            clearAllSelectedState()
            mCellularSelectedView.visibility = View.VISIBLE
            mNextStepView.isEnabled = true
            // Cellular and DHCP finish the flow on this screen, so the button shows the done
            // label, while PPPoE and static IP show next step because another screen follows.
            mNextStepView.text = strRes(R.string.product_router_bar_done)
        }, {}).addTo(mCompositeDisposable)

        mItemPppoeView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            clearAllSelectedState()
            mPppoeSelectedView.visibility = View.VISIBLE
            mNextStepView.isEnabled = true
            mNextStepView.text = strRes(R.string.product_router_bar_next_step)
        }, {}).addTo(mCompositeDisposable)

        mItemStaticIpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            clearAllSelectedState()
            mStaticIpSelectedView.visibility = View.VISIBLE
            mNextStepView.isEnabled = true
            mNextStepView.text = strRes(R.string.product_router_bar_next_step)
        }, {}).addTo(mCompositeDisposable)

        mItemDhcpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            clearAllSelectedState()
            mDhcpSelectedView.visibility = View.VISIBLE
            mNextStepView.isEnabled = true
            mNextStepView.text = strRes(R.string.product_router_bar_done)
        }, {}).addTo(mCompositeDisposable)

        mNextStepView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Checked in a fixed order; if no mark is visible, no branch runs and the screen stays
            // open.
            if (mCellularSelectedView.visibility == View.VISIBLE) {
                // The choice is handed off as an event to listeners elsewhere rather than returned
                // as an activity result.
                RxBus.get().post(ConfigNetworkTypeEvent(ConfigNetworkType.CELLULAR))
                finish()
            } else if (mPppoeSelectedView.visibility == View.VISIBLE) {
                // finish after startActivity removes this screen, so Back from the PPPoE screen
                // skips it.
                startActivity(Intent(this, ConfigPppoeActivity::class.java))
                finish()
            } else if (mStaticIpSelectedView.visibility == View.VISIBLE) {
                startActivity(Intent(this, ConfigStaticIpActivity::class.java))
                finish()
            } else if (mDhcpSelectedView.visibility == View.VISIBLE) {
                RxBus.get().post(ConfigNetworkTypeEvent(ConfigNetworkType.DHCP))
                finish()
            }
        }, {}).addTo(mCompositeDisposable)
    }

    private fun clearAllSelectedState() {
        // INVISIBLE rather than GONE keeps each mark's space, so rows don't shift as the selection
        // changes.
        mCellularSelectedView.visibility = View.INVISIBLE
        mPppoeSelectedView.visibility = View.INVISIBLE
        mStaticIpSelectedView.visibility = View.INVISIBLE
        mDhcpSelectedView.visibility = View.INVISIBLE
    }
}
