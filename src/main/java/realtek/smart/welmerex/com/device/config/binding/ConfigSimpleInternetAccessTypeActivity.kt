/*
 * Lets the user choose PPPoE, static IP or DHCP during device setup, then acts on that choice when
 * the next-step button is pressed. The only record of the choice is the visibility of three
 * check-mark images. Each row click hides all three through clearAllSelectedState, shows its own
 * mark and enables the button. The button handler reads those visibilities back: PPPoE and static
 * IP open their own setup screens and close this one. DHCP stays here and runs the view model's
 * setDhcp, testServer and startBinding steps behind a loading overlay. initWidgets must bind every
 * view before viewEvent subscribes to clicks.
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
import java.util.concurrent.TimeUnit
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

class ConfigSimpleInternetAccessTypeActivity : BaseConfigActivity() {

    private lateinit var mItemPppoeView: ViewGroup;
    private lateinit var mItemStaticIpView: ViewGroup;
    private lateinit var mItemDhcpView: ViewGroup;
    private lateinit var mPppoeSelectedView: ImageView;
    private lateinit var mStaticIpSelectedView: ImageView;
    private lateinit var mDhcpSelectedView: ImageView;
    private lateinit var mNextStepView: Button;

    /**
     * Created lazily by the viewModels delegate on first use and scoped to this activity.
     */
    private val mViewModel by viewModels<ConfigManagerViewModel>()

    override fun getContentLayoutId(): Int {
        return R.layout.config_simple_internet_access_type_activity
    }

    override fun initWidgets() {
        super.initWidgets()

        mItemPppoeView = findViewById(R.id.ll_pppoe);
        mItemStaticIpView = findViewById(R.id.ll_static_ip);
        mItemDhcpView = findViewById(R.id.ll_dhcp);
        mPppoeSelectedView = findViewById(R.id.iv_pppoe);
        mStaticIpSelectedView = findViewById(R.id.iv_static_ip);
        mDhcpSelectedView = findViewById(R.id.iv_dhcp);
        mNextStepView = findViewById(R.id.btn_next_step);

        // Starts with nothing marked, so a button press before any row is chosen matches no branch
        // and does nothing.
        clearAllSelectedState()

        viewEvent()
    }

    private fun viewEvent() {
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // runs the handler once. The empty error consumer ignores stream errors.
        mItemDhcpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                clearAllSelectedState()
                mDhcpSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                // DHCP labels the button as done because no further screen follows; the other two
                // rows label it as next step.
                mNextStepView.text = strRes(R.string.product_router_bar_done)
            }, {}).addTo(mCompositeDisposable)

        mItemPppoeView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                clearAllSelectedState()
                mPppoeSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(R.string.product_router_bar_next_step)
            }, {}).addTo(mCompositeDisposable)

        mItemStaticIpView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                clearAllSelectedState()
                mStaticIpSelectedView.visibility = View.VISIBLE
                mNextStepView.isEnabled = true
                mNextStepView.text = strRes(R.string.product_router_bar_next_step)
            }, {}).addTo(mCompositeDisposable)

        mNextStepView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // At most one mark can be visible because every row handler clears all three
                // first, so the order of these checks does not change the result.
                if (mPppoeSelectedView.visibility == View.VISIBLE) {
                    startActivity(Intent(this@ConfigSimpleInternetAccessTypeActivity, ConfigPppoeActivity::class.java))
                    // Finishing removes this screen, so going back from the PPPoE screen does not
                    // return here.
                    finish()
                } else if (mStaticIpSelectedView.visibility == View.VISIBLE) {
                    startActivity(
                        Intent(
                            this@ConfigSimpleInternetAccessTypeActivity,
                            ConfigStaticIpActivity::class.java
                        )
                    )
                    finish()
                } else if (mDhcpSelectedView.visibility == View.VISIBLE) {
                    // Unlike the other branches this one does not finish, so the screen stays
                    // behind the loading overlay while setup runs.
                    startConfigureProduct()
                }
            }, {}).addTo(mCompositeDisposable)
    }

    private fun clearAllSelectedState() {
        mPppoeSelectedView.visibility = View.INVISIBLE
        mStaticIpSelectedView.visibility = View.INVISIBLE
        mDhcpSelectedView.visibility = View.INVISIBLE
    }

    private fun startConfigureProduct() {
        // Declared var because onSuccess swaps in a new overlay, and the later failure handler
        // calls showFail on whichever overlay is current.
        var loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))
        mViewModel.setDhcp(mCompositeDisposable,
            object : ProductServiceCallback<QuickInstallData> {
                override fun onStart() {
                    super.onStart()
                }

                override fun onSuccess(data: QuickInstallData) {
                    loading.finish()
                    loading = LoadingUtils.showTop(
                        strRes(R.string.product_router_config_internet_access_loading_connecting)
                    )
                    mViewModel.testServer(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Binding starts only after the server test succeeds.
                            mViewModel.startBinding()
                        }, {
                            loading.showFail(strRes(R.string.product_router_config_internet_access_loading_failed_to_connect_try))
                        }).addTo(mCompositeDisposable)
                }

                // A setDhcp failure shows a different message from a failed server test, so the
                // user can tell which stage failed.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    loading.showFail(
                        strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try)
                    )
                }
            })
    }
}
