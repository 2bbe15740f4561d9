/*
 * Offers two ways forward after the internet-access step of product configuration fails: pick
 * another access type, or retry with DHCP. initWidgets finds the help view and wires both buttons,
 * and initData fills that view with a tip built from the management address pair for
 * ConfigProductMemory.productCategory. A retry runs as a chain: setDhcp on the view model, then
 * testServer(1) if that succeeds, then startBinding once the server test passes. A top loading
 * indicator shows each stage or its failure, and every subscription goes into mCompositeDisposable
 * so they all share its lifetime.
 */
package realtek.smart.welmerex.com.device.config.binding

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductResourceManager
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.widget.util.LoadingUtils

class ConfigSimpleInternetAccessActivity : BaseConfigActivity() {

    /** 帮助手册提示（含产品管理地址） */
    private lateinit var mHelpManualView: TextView

    val mViewModel: ConfigManagerViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.config_simple_internet_access_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mHelpManualView = findViewById(R.id.tv_help_manual)
        viewEvent()
    }

    override fun initData() {
        super.initData()
        val productManagementAddress = ProductResourceManager.getProductManagementAddress(ConfigProductMemory.productCategory)
        // Both values of the pair are passed as format arguments to the help tip, first then
        // second.
        val helpManulStr = strRes(this, R.string.product_router_config_internet_access_failed_help_tip,
            productManagementAddress.first, productManagementAddress.second)
        mHelpManualView.text = helpManulStr
    }

    private fun viewEvent() {
        // throttleFirst keeps the first tap and drops any further taps within 500 ms, so a quick
        // double tap opens only one screen.
        findViewById<View>(R.id.btn_other_internet_access).clicks().throttleFirst(500L,
                TimeUnit.MILLISECONDS)
            .subscribe({
                startActivity(Intent(this, ConfigSimpleInternetAccessTypeActivity::class.java))
            }){}.addTo(mCompositeDisposable)

        findViewById<View>(R.id.btn_reconnection).clicks().throttleFirst(500L,
                TimeUnit.MILLISECONDS)
            .subscribe({
                startConfigureProduct()
            }){}.addTo(mCompositeDisposable)
    }

    private fun startConfigureProduct() {
        // Declared var because onSuccess finishes this indicator and shows a second one, and the
        // testServer error handler captures the variable, so it reports failure on that second
        // indicator.
        var loading = LoadingUtils.showTop(strRes(this,R.string.product_router_config_internet_access_configuring))
        mViewModel.setDhcp(mCompositeDisposable, object : ProductServiceCallback<QuickInstallData> {
            override fun onSuccess(data: QuickInstallData) {
                loading.finish()
                loading = LoadingUtils.showTop(strRes(this@ConfigSimpleInternetAccessActivity,R.string.product_router_config_internet_access_loading_connecting))
                // observeOn moves the result to the main thread before either handler runs.
                mViewModel.testServer(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (
                        {
                            mViewModel.startBinding()
                        }, {
                            loading.showFail(strRes(this@ConfigSimpleInternetAccessActivity,R.string.product_router_config_internet_access_loading_failed_to_connect_try))
                        }
                    ).addTo(mCompositeDisposable)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // Reached only when setDhcp fails, so the first indicator is still showing and
                // receives the configured-failure text.
                loading.showFail(strRes(this@ConfigSimpleInternetAccessActivity,R.string.product_router_config_internet_access_loading_configured_to_connect_try))
            }
        })
    }
}
