/*
 * Shows a menu of four mobile-network entries and opens a separate activity for each. initWidgets
 * binds the four item views and then wires their click streams. Each subscription is added to the
 * base class's mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.view

import android.content.Intent

import com.jakewharton.rxbinding4.view.clicks

import java.util.concurrent.TimeUnit

import realtek.smart.welmerex.com.base.base.BaseMifonActivity
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.widget.MFCommonItemView

class MobileNetworkActivity : BaseMifonActivity() {
    private lateinit var mSimCardInfoView: MFCommonItemView
    private lateinit var mMobileNetworkSettingsView: MFCommonItemView
    private lateinit var mCarrierAggregationSettingsView: MFCommonItemView
    private lateinit var mRadioFrequencySignalView: MFCommonItemView

    override fun getContentLayoutId(): Int {
        return R.layout.lg6121f_mobile_network_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mSimCardInfoView = findViewById(R.id.sim_card_info)
        mMobileNetworkSettingsView = findViewById(R.id.mobile_network_settings)
        mCarrierAggregationSettingsView = findViewById(R.id.carrier_aggregation_settings)
        mRadioFrequencySignalView = findViewById(R.id.radio_frequency_signal)
        // Must stay after the four findViewById calls, because viewEvents reads the lateinit
        // fields and reading one before it is assigned throws
        // UninitializedPropertyAccessException.
        viewEvents()
    }

    // Each entry opens its page; repeated clicks within 500 ms are ignored and errors are swallowed
    private fun viewEvents() {
        // throttleFirst lets the first click through and drops the others until 500 ms have passed
        // since it. For example, clicks at 0, 200 and 600 ms open the page at 0 and 600 only.
        mSimCardInfoView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(Intent(this@MobileNetworkActivity, SimCardInfoActivity::class.java))
        }, {
        }).addTo(mCompositeDisposable)
        mMobileNetworkSettingsView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            // Plain this still means the activity here, because the lambda becomes a Consumer and
            // has no receiver of its own.
            startActivity(Intent(this, MobileNetWorkSettingsActivity::class.java))
        }, {
        }).addTo(mCompositeDisposable)
        mCarrierAggregationSettingsView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(Intent(this@MobileNetworkActivity, CarrierAggregationActivity::class.java))
        }, {
        }).addTo(mCompositeDisposable)
        mRadioFrequencySignalView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(
                Intent(
                    this@MobileNetworkActivity,
                    RadioFrequencyActivity::class.java
                )
            )
        }, {
        }).addTo(mCompositeDisposable)
    }
}
