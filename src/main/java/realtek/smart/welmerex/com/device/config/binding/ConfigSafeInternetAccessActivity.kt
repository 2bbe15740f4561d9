/*
 * Shows a screen with two actions: opening the internet-access-type picker, or retrying setup with
 * DHCP. A retry shows a top loading indicator and asks the view model to set DHCP. On success it
 * swaps to a connecting indicator, tests the server, then checks the product's configured state. A
 * failure at either stage turns the current indicator into a failure message. All subscriptions go
 * into mCompositeDisposable from the base activity.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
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
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class ConfigSafeInternetAccessActivity : BaseConfigActivity() {


    private val mViewModel by viewModels<ConfigManagerViewModel>()


    override fun getContentLayoutId() = R.layout.config_safe_internet_access_activity


    override fun initWidgets() {

        super.initWidgets()

        viewEvent()
    }


    private fun viewEvent() {

        // start select internet access type activity
        findViewById<View>(R.id.btn_other_internet_access).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            startActivity(Intent(this, ConfigSafeInternetAccessTypeActivity::class.java))
        }, {}).addTo(mCompositeDisposable)


        // reconnection
        findViewById<View>(R.id.btn_reconnection).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({

            // throttleFirst keeps only the first tap in each 500 ms window, so quick repeated taps
            // do not start overlapping configuration runs.
            startConfigureProduct()

        }, {}).addTo(mCompositeDisposable)
    }


    private fun startConfigureProduct() {

        // Declared var because onSuccess replaces it, so the later server-test error handler calls
        // showFail on the connecting indicator, not the finished one.
        var loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_configuring))

        mViewModel.setDhcp(mCompositeDisposable, object : ProductServiceCallback<QuickInstallData> {

            override fun onStart() {
                super.onStart()
            }

            override fun onSuccess(data: QuickInstallData) {

                // The configuring indicator is finished before the connecting one is shown, so
                // only one top indicator is visible.
                loading.finish()

                loading = LoadingUtils.showTop(strRes(R.string.product_router_config_internet_access_loading_connecting))

                // test server
                mViewModel.testServer(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->

                        // check out product configured state
                        mViewModel.checkProductConfiguredState(mCompositeDisposable, this@ConfigSafeInternetAccessActivity)

                    }, { error ->
                        loading.showFail(strRes(R.string.product_router_config_internet_access_loading_failed_to_connect_try))
                    }).addTo(mCompositeDisposable)
            }


            // Only setDhcp failures arrive here; server-test failures are handled by the error
            // lambda above, which shows a different message.
            override fun onError(t: Throwable) {
                super.onError(t)
                loading.showFail(strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try))
            }
        })
    }
}
