/*
 * Lets the user pick one of three internet access types (PPPoE, static IP or DHCP) and then acts
 * on that choice. Each option row shows its own check icon, and that icon's visibility is the only
 * record of which option is selected. The next-step handler reads those icons. PPPoE and static IP
 * open their own configuration screens and close this one. DHCP is applied here: `setDhcp` runs
 * first, then `testServer`, then `checkProductConfiguredState`, with a loading overlay that
 * changes its message at each stage.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.common.ConfigPppoeActivity
import realtek.smart.welmerex.com.device.config.common.ConfigStaticIpActivity
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import java.util.concurrent.TimeUnit

class ConfigSafeInternetAccessTypeActivity : BaseConfigActivity() {

    /**
     * Scoped to this activity by `viewModels()`, so it lives across configuration changes of this
     * screen.
     */
    private val mViewModel: ConfigManagerViewModel by viewModels()

    private lateinit var mItemPppoeView: ViewGroup
    private lateinit var mItemStaticIpView: ViewGroup
    private lateinit var mItemDhcpView: ViewGroup

    private lateinit var mPppoeSelectedView: ImageView
    private lateinit var mStaticIpSelectedView: ImageView
    private lateinit var mDhcpSelectedView: ImageView

    private lateinit var mNextStepView: Button

    override fun getContentLayoutId(): Int = R.layout.config_safe_internet_access_type_activity
    override fun initWidgets() {
        super.initWidgets()

        mItemPppoeView = findViewById(R.id.ll_pppoe)
        mItemStaticIpView = findViewById(R.id.ll_static_ip)
        mItemDhcpView = findViewById(R.id.ll_dhcp)

        mPppoeSelectedView = findViewById(R.id.iv_pppoe)
        mStaticIpSelectedView = findViewById(R.id.iv_static_ip)
        mDhcpSelectedView = findViewById(R.id.iv_dhcp)

        mNextStepView = findViewById(R.id.btn_next_step)


        // Hides all three check icons at startup so that no type starts out selected.
        clearAllSelectedState()

        viewEvent()
    }
    /**
     * Each row handler hides all icons before showing its own, so at most one icon is ever
     * visible. The empty error consumers mean stream errors are silently dropped.
     */
    private fun viewEvent() {
        mItemDhcpView.let {
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    clearAllSelectedState()

                    mDhcpSelectedView.visibility = View.VISIBLE
                    mNextStepView.let { nextStepView ->
                        nextStepView.isEnabled = true
                        // DHCP gets the "done" label because it leads to no further screen;
                        // pressing the button starts the configuration here.
                        nextStepView.text = strRes(R.string.product_router_bar_done)
                    }
                }, {})
                .addTo(mCompositeDisposable)
        }

        mItemPppoeView.let {
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    clearAllSelectedState()

                    mPppoeSelectedView.visibility = View.VISIBLE
                    mNextStepView.let { nextStepView ->
                        nextStepView.isEnabled = true
                        nextStepView.text = strRes(R.string.product_router_bar_next_step)
                    }
                }, {})
                .addTo(mCompositeDisposable)
        }

        mItemStaticIpView.let {
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    clearAllSelectedState()

                    mStaticIpSelectedView.visibility = View.VISIBLE
                    mNextStepView.let { nextStepView ->
                        nextStepView.isEnabled = true
                        nextStepView.text = strRes(R.string.product_router_bar_next_step)
                    }
                }, {})
                .addTo(mCompositeDisposable)
        }


        mNextStepView.let {
            it.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // Branches are tested in the order PPPoE, static IP, DHCP, but only one icon
                    // can be visible. If none is visible, a click does nothing.
                    when {
                        mPppoeSelectedView.visibility == View.VISIBLE -> {
                            startActivity(Intent(this, ConfigPppoeActivity::class.java))
                            // Closing this screen after starting the next one means Back skips the
                            // type picker.
                            finish()
                        }

                        mStaticIpSelectedView.visibility == View.VISIBLE -> {
                            startActivity(Intent(this, ConfigStaticIpActivity::class.java))
                            finish()
                        }

                        mDhcpSelectedView.visibility == View.VISIBLE -> {
                            // The DHCP branch does not call `finish()`, because this activity must
                            // stay open to show the loading overlay and its results.
                            startConfigureProduct()
                        }
                    }
                }, {})
                .addTo(mCompositeDisposable)
        }
    }

    private fun clearAllSelectedState() {
        // INVISIBLE rather than GONE keeps each icon's layout space, so rows don't shift when the
        // selection changes.
        mPppoeSelectedView.visibility = View.INVISIBLE
        mStaticIpSelectedView.visibility = View.INVISIBLE
        mDhcpSelectedView.visibility = View.INVISIBLE
    }

    private fun startConfigureProduct() {
        // Declared as `var` because it is replaced by the second-stage overlay. Failure paths then
        // act on whichever overlay is current.
        var loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))
        mViewModel.setDhcp(mCompositeDisposable, object : ProductServiceCallback<QuickInstallData> {
            override fun onSuccess(data: QuickInstallData) {
                // The first overlay is finished before the second is shown, so the two never
                // stack.
                loading.finish()
                loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_loading_connecting))
                mViewModel.testServer(1L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Receives this activity as its argument once `testServer` succeeds.
                            mViewModel.checkProductConfiguredState(mCompositeDisposable, this@ConfigSafeInternetAccessTypeActivity)
                        },
                        {
                            // A `testServer` failure leaves the user on this screen with a retry
                            // message. The DHCP setting from the first stage is already applied by
                            // then.
                            loading.showFail(strRes(R.string.product_router_config_internet_access_loading_failed_to_connect_try))
                        }
                    )
                    .addTo(mCompositeDisposable)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // This failure message is shown on the first-stage overlay, because `loading` has
                // not been reassigned yet.
                loading.showFail(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try))
            }
        })
    }
}
