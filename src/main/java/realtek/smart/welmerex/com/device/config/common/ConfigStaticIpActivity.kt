/*
 * A router setup screen that loads the device's current static WAN addressing (IP, subnet mask,
 * gateway and two DNS servers) into input fields and lets the user edit and submit it. initWidgets
 * binds the fields, gives each one the IP input filter and a hint, then calls viewEvent to wire
 * reactive streams. initData asks the view model for the stored values and fills the fields. A
 * throttled button click validates the entries, sends a WanConfigRequest, tests server
 * connectivity, and then either checks the product's configured state or starts binding, depending
 * on ConfigProductMemory.bindType. Every subscription is added to mCompositeDisposable.
 */
package realtek.smart.welmerex.com.device.config.common

import android.widget.Button
import androidx.activity.viewModels
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import realtek.smart.welmerex.com.base.utils.strRes
import realtek.smart.welmerex.com.core.util.RegexUtils
import realtek.smart.welmerex.com.core.util.addTo
import realtek.smart.welmerex.com.device.R
import realtek.smart.welmerex.com.device.bussiness.ProductAddressType
import realtek.smart.welmerex.com.device.bussiness.ProductInputRule
import realtek.smart.welmerex.com.device.bussiness.ProductServiceCallback
import realtek.smart.welmerex.com.device.bussiness.QuickInstallData
import realtek.smart.welmerex.com.device.bussiness.WanConfigRequest
import realtek.smart.welmerex.com.device.bussiness.WanResponse
import realtek.smart.welmerex.com.device.config.BaseConfigActivity
import realtek.smart.welmerex.com.device.config.ConfigManagerViewModel
import realtek.smart.welmerex.com.device.config.ConfigProductBindingType
import realtek.smart.welmerex.com.device.config.ConfigProductMemory
import realtek.smart.welmerex.com.widget.util.LoadingUtils
import realtek.smart.welmerex.com.widget.util.ToastUtils
import realtek.smart.welmerex.com.widget.widget.InputAccountView
import realtek.smart.welmerex.com.widget.widget.LoadingDialog

/**
 * 路由器配置static_ip
 */
class ConfigStaticIpActivity : BaseConfigActivity() {

    /**
     * These fields are lateinit and usable only after initWidgets has assigned them; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mIpView: InputAccountView
    lateinit var mSubnetView: InputAccountView
    lateinit var mGatewayView: InputAccountView
    lateinit var mFirstDnsView: InputAccountView
    lateinit var mAlternativeView: InputAccountView
    private lateinit var mConfigureNextStep: Button

    /**
     * The viewModels delegate scopes this view model to the activity, so it outlives configuration
     * changes such as rotation.
     */
    private val mViewModel: ConfigManagerViewModel by viewModels()

    override fun getContentLayoutId(): Int {
        return R.layout.config_static_ip_activity
    }

    override fun initWidgets() {
        super.initWidgets()
        mIpView = findViewById(R.id.input_account_view_ip)
        mSubnetView = findViewById(R.id.input_account_view_subnet)
        mGatewayView = findViewById(R.id.input_account_view_gateway)
        mFirstDnsView = findViewById(R.id.input_account_view_first_dns)
        mAlternativeView = findViewById(R.id.input_account_view_alternative_dns)
        mConfigureNextStep = findViewById(R.id.btn_configure_next_step)
        // Each of the five fields gets the InputFilter array from ProductInputRule.getIpRule, so
        // the mask and DNS fields are filtered the same way as the address field.
        mIpView.inputView.filters = ProductInputRule.getIpRule()
        mSubnetView.inputView.filters = ProductInputRule.getIpRule()
        mGatewayView.inputView.filters = ProductInputRule.getIpRule()
        mFirstDnsView.inputView.filters = ProductInputRule.getIpRule()
        mAlternativeView.inputView.filters = ProductInputRule.getIpRule()

        mIpView.setInputTips(strRes(R.string.product_router_static_ip_ip_address))
        mSubnetView.setInputTips(strRes(R.string.product_router_static_ip_mask))
        mGatewayView.setInputTips(strRes(R.string.product_router_static_ip_gateway))
        mFirstDnsView.setInputTips(strRes(R.string.product_router_static_ip_first_dns))
        mAlternativeView.setInputTips(strRes(R.string.product_router_static_ip_second_dns))

        // viewEvent subscribes to these views' text and click streams, so it has to run after the
        // findViewById calls above.
        viewEvent()
    }

    /**
     * Filling the fields through setText emits textChanges, so the button-enable stream set up in
     * viewEvent is recomputed when the data arrives.
     */
    override fun initData() {
        super.initData()
        //获取服务器数据
        getStaticIp()
    }

    /**
     * combineLatest emits only after all five streams have produced a value, and textChanges emits
     * the current text on subscribe. The alternative DNS value is ignored, so that field is
     * optional. For example, filled IP, mask and gateway with an empty first DNS gives false, and
     * the button stays disabled.
     */
    private fun viewEvent() {
        //配置按钮状态切换
        Observable.combineLatest(
            mIpView.inputView.textChanges(),
            mSubnetView.inputView.textChanges(),
            mGatewayView.inputView.textChanges(),
            mFirstDnsView.inputView.textChanges(),
            mAlternativeView.inputView.textChanges()
        ) { ip: CharSequence, subnet: CharSequence, gateway: CharSequence, dns1: CharSequence, _: CharSequence ->
            (ip.isNotEmpty()
                    && subnet.isNotEmpty()
                    && gateway.isNotEmpty()
                    && dns1.isNotEmpty())
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread because of the observeOn above, so touching the button
                // here is allowed.
                mConfigureNextStep.isEnabled = it
            }.addTo(mCompositeDisposable)

        //继续按钮点击事件
        mConfigureNextStep.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                // throttleFirst drops further clicks for 500 ms after the first one, so a quick
                // double tap sends only one request.
                setStaticIp()
            }, {
            }).addTo(mCompositeDisposable)
    }

    private fun getStaticIp() {
        // The dialog is a local captured by the callback and stays null until onStart runs, so the
        // ?. calls in onSuccess and onError do nothing if no dialog was created.
        var showLoading: LoadingDialog? = null
        mViewModel.getStaticIp(mCompositeDisposable, object :
            ProductServiceCallback<WanResponse> {
            override fun onStart() {
                showLoading = LoadingUtils.showTop(strRes(R.string.product_router_loading_data))
            }

            override fun onSuccess(data: WanResponse) {
                showLoading?.showSuccess(strRes(R.string.product_router_loading_data_success))

                val ip = data.ipAddress ?: ""
                mIpView.inputView.setText(ip)
                mIpView.inputView.setSelection(mIpView.inputView.text?.length?: 0)
                mSubnetView.inputView.setText(data.subnetMask ?: "")
                mGatewayView.inputView.setText(data.gateway ?: "")
                mFirstDnsView.inputView.setText(data.dns1 ?: "")
                mAlternativeView.inputView.setText(data.dns2 ?: "")
            }

            override fun onError(t: Throwable) {
                showLoading?.showFail(strRes(R.string.product_router_loading_data_fail))
            }
        })
    }

    /**
     * 配置静态ip
     */
    private fun setStaticIp() {
        // The request is built from the raw field text, with a null Editable becoming "", and with
        // the address type taken from ProductAddressType.STATIC.
        val request = WanConfigRequest(
            "",
            mIpView.inputView.text?.toString() ?: "",
            mSubnetView.inputView.text?.toString() ?: "",
            mGatewayView.inputView.text?.toString() ?: "",
            mFirstDnsView.inputView.text?.toString() ?: "",
            mAlternativeView.inputView.text?.toString() ?: "",
            ProductAddressType.STATIC.type
        )

        // The checks run in order and return at the first failure, so one click shows at most one
        // warning, naming the earliest invalid field.
        if (!RegexUtils.isIpAddress(request.ip)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_ip_input_error))
            return
        } else if (!RegexUtils.isIpAddress(request.subnetMask)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_mask_input_error))
            return
        } else if (!RegexUtils.isIpAddress(request.gateway)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_gateway_input_error))
            return
        } else if (!RegexUtils.isIpAddress(request.dns1)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_first_dns_input_error))
            return
        } else if (request.dns2?.length ?: 0 > 0 && !RegexUtils.isIpAddress(request.dns2)) {
            ToastUtils.toastWarning(strRes(R.string.product_router_static_ip_check_tips_second_dns_input_error))
            return
        }

        // Same dialog pattern as in getStaticIp: the dialog is created in onStart and is null
        // before that.
        var showLoading: LoadingDialog? = null
        mViewModel.setStaticIp(mCompositeDisposable, request, object :
            ProductServiceCallback<QuickInstallData> {
            override fun onStart() {
                showLoading = LoadingUtils.showTop(
                    strRes(R.string.product_router_config_internet_access_configuring)
                )
            }

            override fun onSuccess(data: QuickInstallData) {
                showLoading?.updateTips(
                    strRes(R.string.product_router_config_internet_access_loading_connecting)
                )
                // The test result is observed on the main thread because both branches update the
                // dialog or call into UI code.
                mViewModel.testServer(15, 6)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        //安全绑定类型
                        if (ConfigProductMemory.bindType === ConfigProductBindingType.Safe) {
                            mViewModel.checkProductConfiguredState(
                                mCompositeDisposable,
                                this@ConfigStaticIpActivity
                            ) {
                                //连通服务器 & 检测产品状态完成
                                showLoading?.finish()
                            }
                        } else {
                            mViewModel.startBinding()
                        }
                    }, {
                        // This message covers a failed connectivity test after the configuration
                        // was accepted. onError below covers the configuration request itself
                        // failing.
                        showLoading?.showFail(
                            strRes(R.string.product_router_config_internet_access_loading_failed_to_connect_try)
                        )
                    }).addTo(mCompositeDisposable)
            }

            override fun onError(t: Throwable) {
                showLoading?.showFail(
                    strRes(R.string.product_router_config_internet_access_loading_configured_to_connect_try)
                )
            }
        })
    }
}
